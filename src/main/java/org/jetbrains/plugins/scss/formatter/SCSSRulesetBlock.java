/*
 * Sets the spacing between the children of header-plus-body constructs. getSpacing looks at each
 * pair of adjacent child blocks in turn. Sass's indented bodies, and any pair inside one, are
 * forced onto new lines. A child after a header keyword, and an "@else", get exactly one space.
 * Every other pair gets the CSS ruleset spacing.
 */
package org.jetbrains.plugins.scss.formatter;

import com.intellij.formatting.Alignment;
import com.intellij.formatting.Block;
import com.intellij.formatting.Indent;
import com.intellij.formatting.Spacing;
import com.intellij.lang.ASTNode;
import com.intellij.psi.css.impl.util.editor.CssFormattingModelBuilder.CssFormatterBlock;
import com.intellij.psi.css.impl.util.editor.CssFormattingModelBuilder.CssFormattingExtension;
import com.intellij.psi.css.impl.util.editor.CssFormattingModelBuilder.CssRulesetBlock;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.sass.psi.SASSElementTypes;
import org.jetbrains.plugins.scss.lexer.SCSSTokenTypes;

/**
 * Ruleset block for SCSS rulesets, directives, mixins and functions: one space after a directive
 * keyword and before "@else", and the indented blocks of Sass on lines of their own.
 */
public class SCSSRulesetBlock extends CssRulesetBlock {
  /**
   * These are Sass's own body types, distinct from the CSS and SCSS bodies listed in the
   * formatter's RULESETS.
   */
  private static final TokenSet INDENTED_BLOCKS = TokenSet.create(SASSElementTypes.DECLARATION_BLOCK, SASSElementTypes.FUNCTION_BODY);
  /**
   * The SCSS keywords plus the MIXIN and INCLUDE tokens; the child that follows any of these gets
   * exactly one space.
   */
  private static final TokenSet HEADER_KEYWORDS = TokenSet.orSet(SCSSTokenTypes.KEYWORDS,
                                                                 TokenSet.create(SCSSTokenTypes.MIXIN, SCSSTokenTypes.INCLUDE));

  public SCSSRulesetBlock(ASTNode node, Indent indent, CssFormattingExtension extension, Alignment alignment) {
    super(node, indent, extension, alignment);
  }

  @Override
  public @Nullable Spacing getSpacing(@Nullable Block child1, @NotNull Block child2) {
    // Only pairs where both children are CSS formatter blocks are examined. Any other pair,
    // including a null first child, goes straight to the CSS spacing.
    if (child1 instanceof CssFormatterBlock && child2 instanceof CssFormatterBlock) {
      final IElementType t1 = ((CssFormatterBlock)child1).getNode().getElementType();
      final IElementType t2 = ((CssFormatterBlock)child2).getNode().getElementType();
      // This test runs before the keyword test, so a keyword followed directly by an indented body
      // still gets a line break.
      if (INDENTED_BLOCKS.contains(t2) || INDENTED_BLOCKS.contains(getNode().getElementType())) {
        // Zero spaces and at least one line break, keeping up to the configured number of blank
        // lines. For example, a mixin header is always split from its indented body.
        return Spacing.createSpacing(0, 0, 1, true, getKeepBlankLines());
      }
      if (HEADER_KEYWORDS.contains(t1) || t2 == SCSSTokenTypes.ELSE) {
        // Exactly one space, no line break, and existing breaks are not kept. So "@if   $a"
        // becomes "@if $a", and an ELSE child on its own line is pulled up to one space after the
        // child before it.
        return Spacing.createSpacing(1, 1, 0, false, 0);
      }
    }
    return super.getSpacing(child1, child2);
  }
}

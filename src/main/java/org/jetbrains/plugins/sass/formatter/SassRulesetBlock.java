/*
 * Formats the inside of Sass rulesets, mixins, control directives and at-rules, where nesting is
 * expressed by indentation instead of braces. Two token sets tell the indented-ruleset base class
 * which element types handle Enter and which indent their children. getSpacing tests each pair of
 * CSS formatter blocks against an ordered chain of Sass-specific rules, and the first match wins.
 * Unmatched pairs go to a temporary SCSS ruleset block built on the same node, so SCSS spacing
 * applies wherever no Sass rule does.
 */
package org.jetbrains.plugins.sass.formatter;

import com.intellij.formatting.Alignment;
import com.intellij.formatting.Block;
import com.intellij.formatting.Indent;
import com.intellij.formatting.Spacing;
import com.intellij.lang.ASTNode;
import com.intellij.psi.css.impl.CssElementTypes;
import com.intellij.psi.css.impl.util.editor.CssFormattingModelBuilder;
import com.intellij.psi.css.impl.util.editor.IndentedRulesetBlock;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.sass.psi.SASSElementTypes;
import org.jetbrains.plugins.sass.psi.SASSTokenTypes;
import org.jetbrains.plugins.scss.formatter.SCSSRulesetBlock;

public class SassRulesetBlock extends IndentedRulesetBlock {

  /**
   * Handed to the base class through getElementsHandlingEnter. It has every type in
   * INDENTS_CHILDREN except EACH_STATEMENT, AT_ROOT and CSS_GENERIC_AT_RULE.
   */
  private static final TokenSet ELEMENT_HANDLING_TYPED_ENTER = TokenSet.create(
    SASSElementTypes.RULESET,
    CssElementTypes.CSS_MEDIA,
    CssElementTypes.CSS_SUPPORTS,
    CssElementTypes.CSS_VIEWPORT,
    SASSElementTypes.PROPERTY_RULESET,
    SASSElementTypes.MIXIN,
    SASSElementTypes.IF_STATEMENT,
    CssElementTypes.CSS_KEYFRAMES_RULE,
    SASSElementTypes.WHILE_STATEMENT,
    SASSElementTypes.FOR_STATEMENT,
    CssElementTypes.CSS_DECLARATION_BLOCK,
    SASSElementTypes.FUNCTION_DECLARATION
  );

  /**
   * Handed to the base class through getElementsIndentingChildren. It is the Enter set plus
   * EACH_STATEMENT, AT_ROOT and CSS_GENERIC_AT_RULE.
   */
  private static final TokenSet INDENTS_CHILDREN = TokenSet.create(
    SASSElementTypes.RULESET,
    SASSElementTypes.IF_STATEMENT,
    SASSElementTypes.WHILE_STATEMENT,
    SASSElementTypes.FOR_STATEMENT,
    CssElementTypes.CSS_MEDIA,
    CssElementTypes.CSS_SUPPORTS,
    CssElementTypes.CSS_VIEWPORT,
    CssElementTypes.CSS_KEYFRAMES_RULE,
    CssElementTypes.CSS_DECLARATION_BLOCK,
    SASSElementTypes.PROPERTY_RULESET,
    SASSElementTypes.MIXIN,
    SASSElementTypes.FUNCTION_DECLARATION,
    SASSElementTypes.EACH_STATEMENT,
    SASSElementTypes.AT_ROOT,
    CssElementTypes.CSS_GENERIC_AT_RULE
    );

  public SassRulesetBlock(ASTNode node,
                          Indent indent,
                          CssFormattingModelBuilder.CssFormattingExtension extension,
                          final Alignment alignment) {
    super(node, indent, extension, alignment);
  }

  @Override
  protected TokenSet getElementsHandlingEnter() {
    return ELEMENT_HANDLING_TYPED_ENTER;
}

  @Override
  protected TokenSet getElementsIndentingChildren() {
    return INDENTS_CHILDREN;
    }

  @Override
  @Nullable
  public Spacing getSpacing(@Nullable final Block child1, @NotNull final Block child2) {

    if (child1 instanceof CssFormattingModelBuilder.CssFormatterBlock &&
        child2 instanceof CssFormattingModelBuilder.CssFormatterBlock) {
      CssFormattingModelBuilder.CssFormatterBlock formatterBlock1 = (CssFormattingModelBuilder.CssFormatterBlock)child1;
      CssFormattingModelBuilder.CssFormatterBlock formatterBlock2 = (CssFormattingModelBuilder.CssFormatterBlock)child2;
      final IElementType t1 = formatterBlock1.getNode().getElementType();
      final IElementType t2 = formatterBlock2.getNode().getElementType();

      // After a loop or if keyword, exactly one space follows and any line break is dropped. This
      // test runs first, so it overrides every later rule, including the comment and property
      // rules.
      if(SASSTokenTypes.LOOPS.contains(t1) || SASSTokenTypes.IF == t1) {
        return Spacing.createSpacing(1, 1, 0, false, 0);
        }

      // parent2 is read only when block 2 is a property block. The media-expression and supports
      // exclusions below keep such properties from being forced onto a new line, and they fall
      // through to the later rules.
      final ASTNode parent2 = formatterBlock2.getNode().getTreeParent();

      if ((formatterBlock2 instanceof CssFormattingModelBuilder.CssPropertyBlock &&
           !(formatterBlock2 instanceof CssFormattingModelBuilder.CssTermListBlock) &&
           parent2.getElementType() != CssElementTypes.CSS_MEDIA_EXPRESSION &&
           parent2.getElementType() != CssElementTypes.CSS_SUPPORTS) ||
          formatterBlock2 instanceof CssFormattingModelBuilder.CssMediaBlock) {
        // Properties that are not term lists, and media blocks, each start on a new line with
        // blank lines kept per settings.
        return Spacing.createSpacing(1, 1, 1, true, getKeepBlankLines());
      }
      else if (getNode().getElementType() == SASSElementTypes.PROPERTY_RULESET && ":".equals(formatterBlock1.getNode().getText())) {
        // This applies inside a nested property ruleset after a ':' token. An identifier is glued
        // to the colon, as in ':font', and anything else gets exactly one space.
        return t2 == SASSTokenTypes.IDENTIFIER ?
               Spacing.createSpacing(0, 0, 0, false, 0) :
               Spacing.createSpacing(1, 1, 0, false, 0);
    }
      else if (formatterBlock1.getNode().getTreeParent().getElementType() == SASSElementTypes.MIXIN && t1 == SASSTokenTypes.EQUALS &&
               SASSTokenTypes.MIXIN_NAMES.contains(t2)) {
        // In a mixin, an '=' followed by a mixin name is joined with no space, as in
        // '=large-text'. Existing line breaks are still kept.
        return Spacing.createSpacing(0, 0, 0, true, 0);
    }
      else if (t1 == CssElementTypes.CSS_LPAREN ||
               ((getNode().getElementType() == SASSElementTypes.MIXIN || t1 == CssElementTypes.CSS_FUNCTION_TOKEN) &&
                t2 == CssElementTypes.CSS_LPAREN) ||
               t2 == CssElementTypes.CSS_RPAREN) {
          // No space is put after '(' or before ')'. None is put between a mixin's or function
          // token's name and its '(' either, e.g. 'with-shadow(blue)'.
          return Spacing.createSpacing(0, 0, 0, false, 0);
    }
      else if(myExtension.isComment(t2)) {
        // Comments start on a new line.
        return Spacing.createSpacing(1, 1, 1, true, getKeepBlankLines());
    }

      else if(!SASSTokenTypes.KEYWORDS.contains(t1) &&
              SASSTokenTypes.KEYWORDS.contains(t2)) {
        // A keyword that follows a non-keyword starts a new line. Two keywords in a row fall
        // through to the SCSS rules.
        return Spacing.createSpacing(1, 1, 1, true, getKeepBlankLines());
      }

      // This class extends IndentedRulesetBlock, not SCSSRulesetBlock. So for each unmatched pair
      // a throwaway SCSS block over the same node, indent, extension and alignment supplies the
      // spacing.
      return new SCSSRulesetBlock(myNode, getIndent(), myExtension, getAlignment()).getSpacing(child1, child2);
    }

    // Pairs involving a non-formatter block use the base class rules.
    return super.getSpacing(child1, child2);
  }
}

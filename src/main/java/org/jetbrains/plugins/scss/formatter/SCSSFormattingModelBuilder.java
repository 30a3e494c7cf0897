/*
 * Formats SCSS by reusing the CSS formatter together with an extension that picks a block class
 * for each node. createRootBlock wraps the file node in a ScssRootBlock that holds a fresh
 * ScssFormattingExtension. createBlock chooses a block by the node's element type: includes,
 * variable declarations, one-line statements and header-plus-body constructs each get their own
 * block class. Every other node goes to the CSS choice.
 */
package org.jetbrains.plugins.scss.formatter;

import com.intellij.formatting.Alignment;
import com.intellij.formatting.Block;
import com.intellij.formatting.Indent;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.css.impl.CssElementTypes;
import com.intellij.psi.css.impl.util.editor.CssFormattingModelBuilder;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.scss.SCSSElementTypes;
import org.jetbrains.plugins.scss.lexer.SCSSTokenTypes;

public class SCSSFormattingModelBuilder extends CssFormattingModelBuilder {
  @NotNull
  @Override
  public Block createRootBlock(@NotNull PsiElement element) {
    return new ScssRootBlock(element.getNode(), new ScssFormattingExtension());
  }

  /**
   * Gives includes, variable declarations (not the loop variables of "@each"), one-line statements, and the SCSS
   * constructs that hold blocks their own blocks; the comments are the SCSS ones.
   */
  public static class ScssFormattingExtension extends CssFormattingExtension {
    /**
     * These node types have a header and a body, and each gets an SCSSRulesetBlock for its
     * spacing. The body node types are in the set too, so a body alone also gets a ruleset block.
     * The set is protected so subclasses can reuse it.
     */
    protected static final TokenSet RULESETS = TokenSet.create(
      CssElementTypes.CSS_RULESET, CssElementTypes.CSS_MEDIA, CssElementTypes.CSS_SUPPORTS, CssElementTypes.CSS_KEYFRAMES_RULE,
      CssElementTypes.CSS_GENERIC_AT_RULE, SCSSElementTypes.SCSS_IF_STATEMENT, SCSSElementTypes.SCSS_FOR_STATEMENT,
      SCSSElementTypes.SCSS_EACH_STATEMENT, SCSSElementTypes.SCSS_WHILE_STATEMENT, SCSSElementTypes.SCSS_MIXIN_DECLARATION,
      SCSSElementTypes.SCSS_FUNCTION_DECLARATION, SCSSElementTypes.SCSS_FUNCTION_BODY, SCSSElementTypes.SCSS_AT_ROOT,
      SCSSElementTypes.SCSS_PROPERTY_RULESET, CssElementTypes.CSS_DECLARATION_BLOCK);
    /**
     * Statements that take a single line get the CSS property block and are laid out like a
     * declaration.
     */
    private static final TokenSet ONE_LINE_STATEMENTS = TokenSet.create(
      CssElementTypes.CSS_IMPORT, SCSSElementTypes.SCSS_USE_AT_RULE, SCSSElementTypes.SCSS_FORWARD_AT_RULE,
      SCSSElementTypes.SCSS_DEBUG_STATEMENT, SCSSElementTypes.SCSS_WARN_STATEMENT, SCSSElementTypes.SCSS_ERROR_STATEMENT);

    @Override
    public boolean isComment(IElementType type) {
      return SCSSTokenTypes.COMMENTS.contains(type);
    }

    @NotNull
    @Override
    public CssFormatterBlock createBlock(@NotNull ASTNode node, @Nullable Indent indent, @Nullable Alignment alignment) {
      final IElementType type = node.getElementType();
      if (type == SCSSElementTypes.SCSS_INCLUDE) return new ScssIncludeBlock(node, indent, this);
      // A variable declaration whose parent is an @each statement fails this test. It is in
      // neither set below, so it falls through to the CSS default block.
      if (type == SCSSElementTypes.SCSS_VARIABLE_DECLARATION && node.getTreeParent().getElementType() != SCSSElementTypes.SCSS_EACH_STATEMENT) {
        return new ScssVariableDeclarationBlock(node, indent, this, alignment, null);
      }
      if (ONE_LINE_STATEMENTS.contains(type)) return new CssPropertyBlock(node, indent, this, alignment, null);
      // The two sets share no type, and neither holds includes or variable declarations, so the
      // order of these checks only matters for the @each case above.
      if (RULESETS.contains(type)) return new SCSSRulesetBlock(node, indent, this, alignment);
      // Reached by every other node, including Sass's own DECLARATION_BLOCK, which is not in
      // RULESETS.
      return super.createBlock(node, indent, alignment);
    }
  }
}

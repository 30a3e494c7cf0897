/*
 * Formats Sass with the SCSS formatter's blocks, swapping in a Sass root block and a block factory
 * that builds Sass ruleset blocks for the nodes that hold indented bodies.
 */
package org.jetbrains.plugins.sass.formatter;

import com.intellij.formatting.Alignment;
import com.intellij.formatting.Block;
import com.intellij.formatting.Indent;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.TokenSet;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.sass.psi.SASSElementTypes;
import org.jetbrains.plugins.scss.formatter.SCSSFormattingModelBuilder;

public class SassFormattingModelBuilder extends SCSSFormattingModelBuilder {
  @NotNull
  @Override
  public Block createRootBlock(@NotNull PsiElement element) {
    return new SassRootBlock(element.getNode(), new SassFormattingExtension());
  }

  /**
   * The SCSS blocks, with Sass ruleset blocks for the constructs that hold indented blocks.
   */
  static class SassFormattingExtension extends ScssFormattingExtension {
    /**
     * Hides the superclass's set of the same name and adds Sass's declaration blocks and function
     * bodies to it, so they are formatted as rulesets.
     */
    private static final TokenSet RULESETS = TokenSet.orSet(ScssFormattingExtension.RULESETS,
      TokenSet.create(SASSElementTypes.DECLARATION_BLOCK, SASSElementTypes.FUNCTION_BODY));

    @NotNull
    @Override
    public CssFormatterBlock createBlock(@NotNull ASTNode node, @Nullable Indent indent, @Nullable Alignment alignment) {
      // Any other node falls back to the SCSS block.
      return RULESETS.contains(node.getElementType()) ? new SassRulesetBlock(node, indent, this, alignment) : super.createBlock(node, indent, alignment);
    }
  }
}

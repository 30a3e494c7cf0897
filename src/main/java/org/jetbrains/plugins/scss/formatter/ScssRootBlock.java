/*
 * Adjusts spacing between the top-level children of an SCSS file so that a semicolon stays on the
 * same line as the statement it ends, with no space before it. This applies after a property
 * block, which includes variable declarations, and after an include node of any block class. Every
 * other pair, and any child that is not a CSS formatter block, uses the CSS root block's spacing.
 */
package org.jetbrains.plugins.scss.formatter;

import com.intellij.formatting.Block;
import com.intellij.formatting.Spacing;
import com.intellij.lang.ASTNode;
import com.intellij.psi.css.impl.CssElementTypes;
import com.intellij.psi.css.impl.util.editor.CssFormattingModelBuilder.CssFormatterBlock;
import com.intellij.psi.css.impl.util.editor.CssFormattingModelBuilder.CssFormattingExtension;
import com.intellij.psi.css.impl.util.editor.CssFormattingModelBuilder.CssPropertyBlock;
import com.intellij.psi.css.impl.util.editor.CssFormattingModelBuilder.CssRootBlock;
import com.intellij.psi.tree.IElementType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.scss.SCSSElementTypes;

public class ScssRootBlock extends CssRootBlock {
  /**
   * Protected, so instances are built from this package or from subclasses.
   */
  protected ScssRootBlock(ASTNode node, CssFormattingExtension cssFormattingExtension) {
    super(node, cssFormattingExtension);
  }

  @Override
  public @Nullable Spacing getSpacing(@Nullable Block child1, @NotNull Block child2) {

    if (child1 instanceof CssFormatterBlock && child2 instanceof CssFormatterBlock) {
      CssFormatterBlock formatterBlock1 = (CssFormatterBlock) child1;
      CssFormatterBlock formatterBlock2 = (CssFormatterBlock) child2;

      IElementType child1Type = formatterBlock1.getNode().getElementType();
      IElementType child2Type = formatterBlock2.getNode().getElementType();

      // A variable declaration and its semicolon get zero spaces and no line break.
      if (child1 instanceof CssPropertyBlock && child1Type == SCSSElementTypes.SCSS_VARIABLE_DECLARATION &&
          child2Type == CssElementTypes.CSS_SEMICOLON) {
        return Spacing.createSpacing(0, 0, 0, false, 0);
      }
      // Matches any property block before a semicolon, for example "color: red ;" becoming "color:
      // red;", so the variable-declaration check above is a special case of this one.
      if (child1 instanceof CssPropertyBlock && child2Type == CssElementTypes.CSS_SEMICOLON) {
        return Spacing.createSpacing(0, 0, 0, false, 0);
      }
      // Tests the node type rather than the block class, so an include statement followed by ";"
      // is joined whether or not its block is a property block.
      if (child1Type == SCSSElementTypes.SCSS_INCLUDE && child2Type == CssElementTypes.CSS_SEMICOLON) {
        return Spacing.createSpacing(0, 0, 0, false, 0);
      }

      return super.getSpacing(child1, child2);
    }

    // Handles a null or non-formatter left child, such as the first child where there is no left
    // neighbour.
    return super.getSpacing(child1, child2);
  }
}

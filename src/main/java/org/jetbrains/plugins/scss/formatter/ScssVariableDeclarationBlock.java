/*
 * Formats a variable-declaration property block so that no space or line break comes before a
 * period, which joins dotted access such as "math .div" into "math.div". Alignment and child
 * alignment are passed straight to the property block. When either child is not a CSS formatter
 * block, it returns null instead of asking the parent class.
 */
package org.jetbrains.plugins.scss.formatter;

import com.intellij.formatting.Alignment;
import com.intellij.formatting.Block;
import com.intellij.formatting.Indent;
import com.intellij.formatting.Spacing;
import com.intellij.lang.ASTNode;
import com.intellij.psi.css.impl.CssElementTypes;
import com.intellij.psi.css.impl.util.editor.CssFormattingModelBuilder.CssFormatterBlock;
import com.intellij.psi.css.impl.util.editor.CssFormattingModelBuilder.CssFormattingExtension;
import com.intellij.psi.css.impl.util.editor.CssFormattingModelBuilder.CssPropertyBlock;
import com.intellij.psi.tree.IElementType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ScssVariableDeclarationBlock extends CssPropertyBlock {

  public ScssVariableDeclarationBlock(ASTNode node,
                                      Indent indent,
                                      CssFormattingExtension cssFormattingExtension,
                                      Alignment alignment, @Nullable Alignment childAlignment) {
    super(node, indent, cssFormattingExtension, alignment, childAlignment);
  }

  @Override
  public @Nullable Spacing getSpacing(@Nullable Block child1, @NotNull Block child2) {
    if (child1 instanceof CssFormatterBlock && child2 instanceof CssFormatterBlock) {
      CssFormatterBlock formatterBlock2 = (CssFormatterBlock) child2;
      IElementType child2Type = formatterBlock2.getNode().getElementType();
      // Only the right child's type is checked, so space after a period is left to the inherited
      // rules.
      if (child2Type == CssElementTypes.CSS_PERIOD) {
        return Spacing.createSpacing(0, 0, 0, false, 0);
      }
      return super.getSpacing(child1, child2);
    }
    // Unlike the other SCSS blocks, this returns no spacing at all for a null or non-formatter
    // child and does not consult the parent class.
    return null;
  }
}

/*
 * Narrows spacing inside a CSS property block by gluing tokens together, so an opening parenthesis
 * gets no whitespace before it and a period gets none on either side when it sits between an
 * identifier and an identifier or function token. Each rule produces zero spaces and no line
 * break. Any other pair, or any child that is not a CSS formatter block, falls back to the
 * inherited property-block spacing.
 */
package org.jetbrains.plugins.scss.formatter;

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

public class ScssIncludeBlock extends CssPropertyBlock {

  public ScssIncludeBlock(ASTNode node,
                          Indent indent,
                          CssFormattingExtension cssFormattingExtension) {
    // The two nulls leave this block with no alignment and no child alignment.
    super(node, indent, cssFormattingExtension, null, null);
  }

  @Override
  public @Nullable Spacing getSpacing(@Nullable Block child1, @NotNull Block child2) {
    if (child1 instanceof CssFormatterBlock && child2 instanceof CssFormatterBlock) {
      CssFormatterBlock formatterBlock1 = (CssFormatterBlock) child1;
      CssFormatterBlock formatterBlock2 = (CssFormatterBlock) child2;

      IElementType child1Type = formatterBlock1.getNode().getElementType();
      IElementType child2Type = formatterBlock2.getNode().getElementType();

      // Applies whatever the left child is, so a name followed by " (" is joined as "name(".
      if (child2Type == CssElementTypes.CSS_LPAREN) {
        return Spacing.createSpacing(0, 0, 0, false, 0);
      }

      // Covers both sides of a dotted access, so "math . div(" collapses to "math.div(":
      // identifier then period, and period then identifier or function token.
      if (child1Type == CssElementTypes.CSS_IDENT && child2Type == CssElementTypes.CSS_PERIOD ||
          child1Type == CssElementTypes.CSS_PERIOD && (child2Type == CssElementTypes.CSS_IDENT || child2Type == CssElementTypes.CSS_FUNCTION_TOKEN)) {
        return Spacing.createSpacing(0, 0, 0, false, 0);
      }
    }

    // Reached for non-formatter children, including a null left child, and for all pairs not
    // matched above.
    return super.getSpacing(child1, child2);
  }
}

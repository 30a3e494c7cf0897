/*
 * Formats the top level of a Sass document by adjusting the spacing and new-child rules it
 * inherits from the SCSS root block. getSpacing handles pairs of CSS formatter blocks, forcing
 * line breaks before properties, comments and rulesets that follow a property, and passes every
 * other pair to the parent. getChildAttributes keeps a new first child unindented and lets later
 * children copy the previous sibling.
 */
package org.jetbrains.plugins.sass.formatter;

import com.intellij.formatting.Block;
import com.intellij.formatting.ChildAttributes;
import com.intellij.formatting.Indent;
import com.intellij.formatting.Spacing;
import com.intellij.lang.ASTNode;
import com.intellij.psi.css.impl.CssElementTypes;
import com.intellij.psi.css.impl.util.editor.CssFormattingModelBuilder;
import com.intellij.psi.tree.IElementType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.scss.formatter.ScssRootBlock;

public class SassRootBlock extends ScssRootBlock {

  protected SassRootBlock(final ASTNode node,
                          final CssFormattingModelBuilder.CssFormattingExtension extension) {
    super(node, extension);
  }

  @Override
  @Nullable
  public Spacing getSpacing(@Nullable final Block child1, @NotNull final Block child2) {
    if (child1 instanceof CssFormattingModelBuilder.CssFormatterBlock &&
        child2 instanceof CssFormattingModelBuilder.CssFormatterBlock) {
      CssFormattingModelBuilder.CssFormatterBlock formatterBlock1 = (CssFormattingModelBuilder.CssFormatterBlock)child1;
      CssFormattingModelBuilder.CssFormatterBlock formatterBlock2 = (CssFormattingModelBuilder.CssFormatterBlock)child2;

      final IElementType t2 = formatterBlock2.getNode().getElementType();
      if (formatterBlock2 instanceof CssFormattingModelBuilder.CssPropertyBlock) {
        // The arguments are min spaces, max spaces, min line feeds, keep line breaks and blank
        // lines to keep, so (1,1,1,true,n) puts the property on its own line and keeps up to the
        // configured number of blank lines.
        return Spacing.createSpacing(1, 1, 1, true, getKeepBlankLines());
    }

      if(myExtension.isComment(t2)) {
        // A CSS hack comment may stay on the same line with at most one space before it. Any other
        // comment is pushed onto a new line.
        return t2 == CssElementTypes.CSS_HACK ?
               Spacing.createSpacing(0, 1, 0, false, 0) :
               Spacing.createSpacing(1, 1, 1, true, getKeepBlankLines());
      }

      if (formatterBlock1 instanceof CssFormattingModelBuilder.CssPropertyBlock &&
          formatterBlock2 instanceof CssFormattingModelBuilder.CssRulesetBlock) {
        return Spacing.createSpacing(1, 1, 1, true, getKeepBlankLines());
    }

      // Other pairs of formatter blocks use the SCSS root rules unchanged.
      return super.getSpacing(child1, child2);
    }

    // Pairs where either block is not a CSS formatter block also fall back to the SCSS root rules.
    return super.getSpacing(child1, child2);
  }

  @NotNull
  public ChildAttributes getChildAttributes(final int newChildIndex) {
    // Index 0 is a child inserted before all existing children. It gets no indent and no
    // alignment.
    if (newChildIndex == 0) {
      return new ChildAttributes(Indent.getNoneIndent(), null);
    }

    // Later positions take their indent and alignment from the preceding child.
    return ChildAttributes.DELEGATE_TO_PREV_CHILD;
  }

}

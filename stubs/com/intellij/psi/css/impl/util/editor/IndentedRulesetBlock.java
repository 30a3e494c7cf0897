// Stands in for the host platform: a formatting block of the rulesets of an indented syntax.
package com.intellij.psi.css.impl.util.editor;

import com.intellij.formatting.Alignment;
import com.intellij.formatting.ChildAttributes;
import com.intellij.formatting.Indent;
import com.intellij.lang.ASTNode;
import com.intellij.psi.css.impl.CssElementTypes;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.ILazyParseableElementType;
import com.intellij.psi.tree.TokenSet;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A ruleset block of an indented syntax: the lazy blocks, rulesets and comments of the elements that indent children
 * are indented.
 */
public abstract class IndentedRulesetBlock extends CssFormattingModelBuilder.CssRulesetBlock {
  protected IndentedRulesetBlock(ASTNode node, @Nullable Indent indent, CssFormattingModelBuilder.CssFormattingExtension extension,
                                 @Nullable Alignment alignment) {
    super(node, indent, extension, alignment);
  }

  protected abstract TokenSet getElementsHandlingEnter();

  protected abstract TokenSet getElementsIndentingChildren();

  @Override
  protected Indent getChildIndent(ASTNode child) {
    final IElementType type = child.getElementType();
    final boolean body = type instanceof ILazyParseableElementType || type == CssElementTypes.CSS_RULESET || myExtension.isComment(type);
    return getElementsIndentingChildren().contains(myNode.getElementType()) && body ? Indent.getNormalIndent() : Indent.getNoneIndent();
  }

  @Override
  public @NotNull ChildAttributes getChildAttributes(int newChildIndex) {
    return getElementsHandlingEnter().contains(myNode.getElementType())
           ? new ChildAttributes(Indent.getNormalIndent(), null) : ChildAttributes.DELEGATE_TO_PREV_CHILD;
  }
}

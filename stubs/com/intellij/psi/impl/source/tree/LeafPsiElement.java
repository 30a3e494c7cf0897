// Stands in for the host platform: a token of a syntax tree, its own program element.
package com.intellij.psi.impl.source.tree;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;

public class LeafPsiElement extends TreeElement implements PsiElement {
  public LeafPsiElement(IElementType type, CharSequence text, int start, int end) {
    super(type, text, start, end);
    setPsi(this);
  }

  @Override
  public ASTNode getNode() {
    return this;
  }
}

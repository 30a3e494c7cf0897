// Stands in for the host platform: a term of a value.
package com.intellij.psi.css;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;
import org.jetbrains.annotations.Nullable;

public interface CssTerm extends PsiElement {
  /** What the term is, one of CssTermTypes: the type of its first token. */
  default @Nullable IElementType getTermType() {
    final ASTNode first = getNode().getFirstChildNode();
    return first == null ? null : first.getElementType();
  }
}

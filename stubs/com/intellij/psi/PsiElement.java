// Stands in for the host platform: an element of a file's program structure, over a tree node.
package com.intellij.psi;

import com.intellij.lang.ASTNode;
import com.intellij.openapi.project.Project;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.Arrays;

public interface PsiElement {
  ASTNode getNode();

  default @Nullable PsiElement getParent() {
    return psi(getNode().getTreeParent());
  }

  /** All children, leaves included. */
  default PsiElement[] getChildren() {
    // Leaves are included here, unlike the platform's ASTWrapperPsiElement, whose getChildren
    // gives only composite children.
    return Arrays.stream(getNode().getChildren(null)).map(ASTNode::getPsi).toArray(PsiElement[]::new);
  }

  default @Nullable PsiElement getFirstChild() {
    return psi(getNode().getFirstChildNode());
  }

  default @Nullable PsiElement getLastChild() {
    return psi(getNode().getLastChildNode());
  }

  default @Nullable PsiElement getNextSibling() {
    return psi(getNode().getTreeNext());
  }

  default @Nullable PsiElement getPrevSibling() {
    return psi(getNode().getTreePrev());
  }

  default PsiFile getContainingFile() {
    ASTNode node = getNode();
    while (node.getTreeParent() != null) node = node.getTreeParent();
    return (PsiFile)node.getPsi();
  }

  default @Nullable Project getProject() {
    return getContainingFile().getProject();
  }

  /** The references from this element to others. */
  default PsiReference @NotNull [] getReferences() {
    // Always empty here unless a class overrides it, while the platform's elements also gather
    // references that registered reference contributors supply.
    return PsiReference.EMPTY_ARRAY;
  }

  default String getText() {
    return getNode().getText();
  }

  default int getTextOffset() {
    return getNode().getStartOffset();
  }

  private static PsiElement psi(@Nullable ASTNode node) {
    return node == null ? null : node.getPsi();
  }
}

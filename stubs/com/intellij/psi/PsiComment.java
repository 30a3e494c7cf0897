// Stands in for the host platform: a comment leaf.
package com.intellij.psi;

public interface PsiComment extends PsiElement {
}

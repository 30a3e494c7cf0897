package org.jetbrains.plugins.scss.psi;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;

import org.jetbrains.annotations.NotNull;

public class SassScssVariableImpl extends ASTWrapperPsiElement {
  public SassScssVariableImpl(@NotNull ASTNode node) {
    super(node);
  }
}

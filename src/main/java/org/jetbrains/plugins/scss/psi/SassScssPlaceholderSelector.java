package org.jetbrains.plugins.scss.psi;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;

import org.jetbrains.annotations.NotNull;

public class SassScssPlaceholderSelector extends ASTWrapperPsiElement {
  public SassScssPlaceholderSelector(@NotNull ASTNode node) {
    super(node);
  }
}

// Stands in for the host platform: the program structure of a file.
package com.intellij.psi;

import com.intellij.lang.Language;
import org.jetbrains.annotations.NotNull;

public interface PsiFile extends PsiElement {
  @NotNull String getName();

  @NotNull Language getLanguage();
}

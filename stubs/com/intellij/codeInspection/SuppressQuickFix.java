// Stands in for the host platform: a fix that suppresses an inspection at a place.
package com.intellij.codeInspection;

import com.intellij.openapi.editor.Document;
import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.NotNull;

public interface SuppressQuickFix {
  @NotNull String getName();

  boolean isAvailable(@NotNull PsiElement context);

  /** Changes the document of the context's file. */
  void applyFix(@NotNull Document document, @NotNull PsiElement context);
}

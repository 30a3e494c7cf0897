// Stands in for the host platform: completion helpers.
package com.intellij.codeInsight.completion;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import org.jetbrains.annotations.Nullable;

public final class CompletionUtil {
  /** The element of the original file that an element of a completion copy stands for; itself outside a copy. */
  public static <T extends PsiElement> @Nullable T getOriginalElement(@Nullable T element) {
    if (element == null) return null;
    final PsiFile file = element.getContainingFile();
    return file.getOriginalFile() == file ? element : null;
  }
}

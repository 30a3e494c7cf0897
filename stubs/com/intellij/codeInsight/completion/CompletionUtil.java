// Stands in for the host platform: completion helpers.
package com.intellij.codeInsight.completion;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CompletionUtil {
  /** What the completion copy of a file holds at the caret. */
  public static final String DUMMY_IDENTIFIER_TRIMMED = "CompletionDummy";

  /**
   * The element of the original file that an element of a completion copy stands for: the one of
   * the same class over the same text, the dummy identifier left out. Itself outside a copy.
   */
  @SuppressWarnings("unchecked")
  public static <T extends PsiElement> @Nullable T getOriginalElement(@Nullable T element) {
    if (element == null) return null;
    final PsiFile copy = element.getContainingFile();
    final PsiFile original = copy.getOriginalFile();
    if (original == copy) return element;
    final int caret = copy.getText().indexOf(DUMMY_IDENTIFIER_TRIMMED);
    final int start = toOriginal(element.getTextOffset(), caret);
    final int end = toOriginal(element.getTextOffset() + element.getText().length(), caret);
    // This matches by offset, length and class; the platform tracks originals recorded when the
    // copy is made.
    for (PsiElement e = original.findElementAt(start); e != null && e.getTextOffset() >= start; e = e.getParent()) {
      if (e.getTextOffset() == start && e.getText().length() == end - start && e.getClass() == element.getClass()) return (T)e;
    }
    return null;
  }

  private static int toOriginal(int offset, int caret) {
    return offset <= caret ? offset : Math.max(caret, offset - DUMMY_IDENTIFIER_TRIMMED.length());
  }
}

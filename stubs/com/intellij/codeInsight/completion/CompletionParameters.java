// Stands in for the host platform: where completion is asked for, in the copy of the file and in the file.
package com.intellij.codeInsight.completion;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The position is the leaf of the copy that holds the dummy identifier at the caret; the original
 * position is the leaf of the file just before the caret.
 */
public record CompletionParameters(@NotNull PsiElement getPosition, @Nullable PsiElement getOriginalPosition,
                                   @NotNull PsiFile getOriginalFile, int getOffset) {
}

// Stands in for the host platform: the program structure of a file.
package com.intellij.psi;

import com.intellij.lang.Language;
import com.intellij.openapi.vfs.VirtualFile;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface PsiFile extends PsiElement {
  PsiFile[] EMPTY_ARRAY = new PsiFile[0];

  @NotNull String getName();

  @NotNull Language getLanguage();

  @Nullable VirtualFile getVirtualFile();

  /** The file this one is a copy of, or this file. */
  @NotNull PsiFile getOriginalFile();

  /** The leaf at the offset, or null outside the text. */
  @Nullable PsiElement findElementAt(int offset);
}

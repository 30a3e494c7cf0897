// Stands in for the host platform: the text of a file, which its program structure is built from.
package com.intellij.psi;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The project and file are null for a text that is no project file; the original file is set for
 * a copy of a file, as completion makes.
 */
public record FileViewProvider(@Nullable Project getProject, @Nullable VirtualFile getVirtualFile, @NotNull String getName,
                               @NotNull CharSequence getContents, @Nullable PsiFile getOriginalFile) {
  public FileViewProvider(@NotNull String name, @NotNull CharSequence text) {
    this(null, null, name, text, null);
  }
}

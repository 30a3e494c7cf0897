// Stands in for the host platform: the program structure of a project's files, each file parsed once.
package com.intellij.psi;

import com.intellij.openapi.fileTypes.FileTypeRegistry;
import com.intellij.openapi.fileTypes.LanguageFileType;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.HashMap;
import java.util.Map;

public final class PsiManager {
  private final Project myProject;
  private final Map<VirtualFile, PsiFile> myFiles = new HashMap<>();

  public PsiManager(@NotNull Project project) {
    myProject = project;
  }

  public static @NotNull PsiManager getInstance(@NotNull Project project) {
    return project.getPsiManager();
  }

  /** The file, or null for a folder or a file of no language of the descriptors. */
  public synchronized @Nullable PsiFile findFile(@NotNull VirtualFile file) {
    // The platform gives a plain-text or binary file where this gives null.
    if (file.isDirectory() || !(FileTypeRegistry.getInstance().getFileTypeByFileName(file.getName()) instanceof LanguageFileType type)) {
      return null;
    }
    return myFiles.computeIfAbsent(file, f -> PsiFileFactory.createFile(new FileViewProvider(myProject, f, f.getName(), f.contentsToString(), null),
                                                                         type.getLanguage()));
  }
}

// Stands in for the host platform: paths between files.
package com.intellij.openapi.vfs;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class VfsUtilCore {
  public static @Nullable VirtualFile getCommonAncestor(@NotNull VirtualFile file1, @NotNull VirtualFile file2) {
    for (VirtualFile ancestor = file1; ancestor != null; ancestor = ancestor.getParent()) {
      if (isAncestor(ancestor, file2)) return ancestor;
    }
    return null;
  }

  /** The path of the file below the ancestor, with the separator; null when it is not below it. */
  public static @Nullable String getRelativePath(@NotNull VirtualFile file, @NotNull VirtualFile ancestor, char separator) {
    if (!isAncestor(ancestor, file)) return null;
    final String path = file.getPath().substring(ancestor.getPath().length());
    return (path.startsWith("/") ? path.substring(1) : path).replace('/', separator);
  }

  private static boolean isAncestor(VirtualFile ancestor, VirtualFile file) {
    for (VirtualFile f = file; f != null; f = f.getParent()) {
      if (f.equals(ancestor)) return true;
    }
    return false;
  }
}

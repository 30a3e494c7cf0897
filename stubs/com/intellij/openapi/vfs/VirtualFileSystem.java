// Stands in for the host platform: a file system that finds files by path.
package com.intellij.openapi.vfs;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class VirtualFileSystem {
  public abstract @Nullable VirtualFile findFileByPath(@NotNull String path);
}

// Stands in for the host platform: finds files by URL.
package com.intellij.openapi.vfs;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Path;

public final class VfsUtil extends VfsUtilCore {
  /** The file of a "file:" URL; null for any other. */
  public static @Nullable VirtualFile findFileByURL(@NotNull URL url) {
    try {
      return "file".equals(url.getProtocol()) ? VirtualFile.of(Path.of(url.toURI())) : null;
    }
    catch (URISyntaxException e) {
      return null;
    }
  }
}

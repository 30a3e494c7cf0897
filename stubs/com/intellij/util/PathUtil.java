// Stands in for the host platform: path helpers.
package com.intellij.util;

import org.jetbrains.annotations.NotNull;

public final class PathUtil {
  /** The last segment of the path. */
  public static @NotNull String getFileName(@NotNull String path) {
    // A trailing separator gives an empty name here; the platform's version drops it first.
    return path.substring(Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\')) + 1);
  }
}

// Stands in for the host platform: file path helpers.
package com.intellij.openapi.util.io;

import org.jetbrains.annotations.NotNull;

public final class FileUtil {
  public static @NotNull String toSystemIndependentName(@NotNull String path) {
    return path.replace('\\', '/');
  }

  public static boolean isAbsolutePlatformIndependent(@NotNull String path) {
    return path.startsWith("/") || path.matches("[A-Za-z]:[/\\\\].*");
  }
}

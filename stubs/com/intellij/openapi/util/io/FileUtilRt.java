// Stands in for the host platform: file name helpers.
package com.intellij.openapi.util.io;

import org.jetbrains.annotations.NotNull;

public final class FileUtilRt {
  /** The text after the last "." of the name, or "" when there is none. */
  public static @NotNull String getExtension(@NotNull String fileName) {
    final int dot = fileName.lastIndexOf('.');
    return dot < 0 || fileName.indexOf('/', dot) >= 0 ? "" : fileName.substring(dot + 1);
  }
}

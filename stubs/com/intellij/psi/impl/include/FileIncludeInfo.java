// Stands in for the host platform: a file that a file includes, by its path.
package com.intellij.psi.impl.include;

import org.jetbrains.annotations.NotNull;

public final class FileIncludeInfo {
  /**
   * Only the path here; the platform's class also keeps a file name and an offset.
   */
  public final String path;

  public FileIncludeInfo(@NotNull String path) {
    this.path = path;
  }

  @Override
  public String toString() {
    return path;
  }
}

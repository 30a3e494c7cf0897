// Stands in for the host platform: an inspection of a file, known by its short name.
package com.intellij.codeInspection;

import org.jetbrains.annotations.NotNull;

public abstract class LocalInspectionTool {
  /** The class name without "Inspection", as in "// noinspection CssUnknownProperty". */
  public @NotNull String getShortName() {
    return getClass().getSimpleName().replaceFirst("Inspection$", "");
  }
}

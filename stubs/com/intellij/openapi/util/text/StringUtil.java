// Stands in for the host platform: string helpers.
package com.intellij.openapi.util.text;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class StringUtil {
  public static @NotNull String notNullize(@Nullable String s) {
    return s == null ? "" : s;
  }

  public static boolean containsChar(@NotNull String s, char c) {
    return s.indexOf(c) >= 0;
  }

  public static boolean isNotEmpty(@Nullable String s) {
    return s != null && !s.isEmpty();
  }
}

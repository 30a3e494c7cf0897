// Stands in for the host platform: patterns of any objects.
package com.intellij.patterns;

import org.jetbrains.annotations.NotNull;

import java.util.Arrays;

public class StandardPatterns {
  @SafeVarargs
  public static <T> @NotNull ElementPattern<T> or(ElementPattern<? extends T> @NotNull ... patterns) {
    return o -> Arrays.stream(patterns).anyMatch(pattern -> pattern.accepts(o));
  }

  public static <T> @NotNull ElementPattern<T> not(@NotNull ElementPattern<T> pattern) {
    return o -> !pattern.accepts(o);
  }

  public static <T> @NotNull ElementPattern<T> alwaysFalse() {
    return o -> false;
  }

  public static @NotNull StringPattern string() {
    return new StringPattern(s -> true);
  }
}

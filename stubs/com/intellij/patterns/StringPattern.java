// Stands in for the host platform: a condition on a string.
package com.intellij.patterns;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.Arrays;
import java.util.function.Predicate;

public final class StringPattern implements ElementPattern<String> {
  private final Predicate<String> myCondition;

  StringPattern(Predicate<String> condition) {
    myCondition = condition;
  }

  @Override
  public boolean accepts(@Nullable Object o) {
    return o instanceof String s && myCondition.test(s);
  }

  public @NotNull StringPattern endsWith(@NotNull String suffix) {
    return new StringPattern(myCondition.and(s -> s.endsWith(suffix)));
  }

  public @NotNull StringPattern contains(@NotNull String part) {
    return new StringPattern(myCondition.and(s -> s.contains(part)));
  }

  public @NotNull StringPattern oneOf(String @NotNull ... values) {
    return new StringPattern(myCondition.and(Arrays.asList(values)::contains));
  }
}

// Stands in for the host platform: array helpers.
package com.intellij.util;

import java.util.Arrays;

public final class ArrayUtil {
  @SafeVarargs
  public static <T> boolean contains(T value, T... array) {
    return Arrays.asList(array).contains(value);
  }
}

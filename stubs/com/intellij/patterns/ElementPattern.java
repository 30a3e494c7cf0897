// Stands in for the host platform: a condition on an object, such as a completion position.
package com.intellij.patterns;

import org.jetbrains.annotations.Nullable;

@FunctionalInterface
public interface ElementPattern<T> {
  boolean accepts(@Nullable Object o);
}

// Stands in for the host platform: takes two values.
package com.intellij.util;

@FunctionalInterface
public interface PairConsumer<A, B> {
  void consume(A a, B b);
}

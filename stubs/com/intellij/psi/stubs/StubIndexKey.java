// Stands in for the host platform: the key of a stub index, from its keys to its elements.
package com.intellij.psi.stubs;

import org.jetbrains.annotations.NotNull;

public final class StubIndexKey<K, Psi> {
  private final String myName;

  private StubIndexKey(String name) {
    myName = name;
  }

  public static <K, Psi> @NotNull StubIndexKey<K, Psi> createIndexKey(@NotNull String name) {
    return new StubIndexKey<>(name);
  }

  @Override
  public String toString() {
    return myName;
  }
}

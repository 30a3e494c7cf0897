// Stands in for the host platform: the name of an extension point, whose extensions the descriptors register.
package com.intellij.openapi.extensions;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.List;

public final class ExtensionPointName<T> {
  private final String myName;

  private ExtensionPointName(String name) {
    myName = name;
  }

  /** A point by its qualified name, such as "com.intellij.indexedRootsProvider". */
  public static <T> @NotNull ExtensionPointName<T> create(@NotNull String name) {
    return new ExtensionPointName<>(name);
  }

  public @NotNull List<T> getExtensionList() {
    return Extensions.getExtensions(myName.startsWith("com.intellij.") ? myName.substring("com.intellij.".length()) : myName);
  }

  public <V extends T> @Nullable V findExtension(@NotNull Class<V> aClass) {
    return getExtensionList().stream().filter(aClass::isInstance).map(aClass::cast).findFirst().orElse(null);
  }
}

// Stands in for the host platform: the name of a text colouring, with the key it falls back to.
package com.intellij.openapi.editor.colors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Always a new key; the platform keeps one key per name.
 */
public final class TextAttributesKey {
  private final String myExternalName;
  private final TextAttributesKey myFallback;

  private TextAttributesKey(String externalName, TextAttributesKey fallback) {
    myExternalName = externalName;
    myFallback = fallback;
  }

  public static @NotNull TextAttributesKey createTextAttributesKey(@NotNull String externalName) {
    return new TextAttributesKey(externalName, null);
  }

  public static @NotNull TextAttributesKey createTextAttributesKey(@NotNull String externalName, @Nullable TextAttributesKey fallback) {
    return new TextAttributesKey(externalName, fallback);
  }

  public @Nullable TextAttributesKey getFallbackAttributeKey() {
    return myFallback;
  }

  @Override
  public String toString() {
    return myExternalName;
  }
}

// Stands in for the host platform: character sequence helpers.
package com.intellij.util.text;

import org.jetbrains.annotations.NotNull;

public final class CharArrayUtil {
  /** The index of the text at or after fromIndex, or -1. */
  public static int indexOf(@NotNull CharSequence sequence, @NotNull String text, int fromIndex) {
    return sequence.toString().indexOf(text, fromIndex);
  }
}

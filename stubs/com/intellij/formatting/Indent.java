// Stands in for the host platform: a block's indent relative to its parent block.
package com.intellij.formatting;

import org.jetbrains.annotations.NotNull;

public final class Indent {
  private static final Indent NONE = new Indent(0);
  /**
   * Four spaces fixed here; the platform takes the size from code style settings.
   */
  private static final Indent NORMAL = new Indent(4);

  private final int mySpaces;

  private Indent(int spaces) {
    mySpaces = spaces;
  }

  public static @NotNull Indent getNoneIndent() {
    return NONE;
  }

  public static @NotNull Indent getNormalIndent() {
    return NORMAL;
  }

  public int getSpaces() {
    return mySpaces;
  }
}

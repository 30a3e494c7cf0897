// Stands in for the host platform: a language, known by its id.
package com.intellij.lang;

import org.jetbrains.annotations.NotNull;

public class Language {
  private final String myId;

  protected Language(@NotNull String id) {
    myId = id;
  }

  public @NotNull String getID() {
    return myId;
  }

  @Override
  public String toString() {
    return myId;
  }
}

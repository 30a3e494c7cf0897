// Stands in for the host platform: the text of a file, which its program structure is built from.
package com.intellij.psi;

import org.jetbrains.annotations.NotNull;

public class FileViewProvider {
  private final String myName;
  private final CharSequence myText;

  public FileViewProvider(@NotNull String name, @NotNull CharSequence text) {
    myName = name;
    myText = text;
  }

  public @NotNull String getName() {
    return myName;
  }

  public @NotNull CharSequence getContents() {
    return myText;
  }
}

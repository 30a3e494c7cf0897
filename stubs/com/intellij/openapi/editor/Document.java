// Stands in for the host platform: an editable text.
package com.intellij.openapi.editor;

import org.jetbrains.annotations.NotNull;

/**
 * Edits here need no write action, unlike the platform.
 */
public class Document {
  private final StringBuilder myText;

  public Document(@NotNull CharSequence text) {
    myText = new StringBuilder(text);
  }

  public @NotNull CharSequence getCharsSequence() {
    return myText;
  }

  public void insertString(int offset, @NotNull CharSequence s) {
    myText.insert(offset, s);
  }

  public void deleteString(int startOffset, int endOffset) {
    myText.delete(startOffset, endOffset);
  }
}

// Stands in for the host platform: a restartable lexer over a part of a buffer.
package com.intellij.lexer;

import com.intellij.psi.tree.IElementType;
import org.jetbrains.annotations.NotNull;

public abstract class Lexer {
  /** Starts at startOffset with the state that getState() reported at a token starting there. */
  public abstract void start(@NotNull CharSequence buffer, int startOffset, int endOffset, int initialState);

  /** The state at the start of the current token. */
  public abstract int getState();

  /** The current token's type, or null past the end. */
  public abstract IElementType getTokenType();

  public abstract int getTokenStart();

  public abstract int getTokenEnd();

  public abstract void advance();

  public abstract @NotNull CharSequence getBufferSequence();

  public abstract int getBufferEnd();
}

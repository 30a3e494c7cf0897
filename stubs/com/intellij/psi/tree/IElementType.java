// Stands in for the host platform: the type of a token or tree node.
package com.intellij.psi.tree;

import org.jetbrains.annotations.NotNull;

public class IElementType {
  private final String myDebugName;

  /**
   * The platform's constructor also takes a language; this one takes only the name.
   */
  public IElementType(@NotNull String debugName) {
    myDebugName = debugName;
  }

  @Override
  public String toString() {
    return myDebugName;
  }
}

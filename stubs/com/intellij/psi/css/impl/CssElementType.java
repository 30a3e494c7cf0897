// Stands in for the host platform: the type of a CSS token or node.
package com.intellij.psi.css.impl;

import com.intellij.psi.tree.IElementType;
import org.jetbrains.annotations.NotNull;

public class CssElementType extends IElementType {
  public CssElementType(@NotNull String debugName) {
    super(debugName);
  }
}

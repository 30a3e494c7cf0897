// Stands in for the host platform: a CSS token in the program structure.
package com.intellij.psi.css.impl;

import com.intellij.psi.impl.source.tree.LeafPsiElement;
import com.intellij.psi.tree.IElementType;

public class CssTokenImpl extends LeafPsiElement {
  public CssTokenImpl(IElementType type, CharSequence text, int start, int end) {
    super(type, text, start, end);
  }
}

// Stands in for the host platform: the kinds of terms.
package com.intellij.psi.css.impl;

import com.intellij.psi.tree.IElementType;

public interface CssTermTypes {
  IElementType IDENT = CssElementTypes.CSS_IDENT;
}

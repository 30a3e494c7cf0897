// Stands in for the host platform: the type of a stylesheet node that is parsed apart.
package com.intellij.psi.css.impl.util;

import com.intellij.lang.Language;
import com.intellij.psi.tree.ILazyParseableElementType;
import org.jetbrains.annotations.NotNull;

public class CssStylesheetLazyElementType extends ILazyParseableElementType {
  public CssStylesheetLazyElementType(@NotNull String debugName, @NotNull Language language) {
    super(debugName, language);
  }
}

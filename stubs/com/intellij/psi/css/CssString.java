// Stands in for the host platform: a string.
package com.intellij.psi.css;

import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.NotNull;

public interface CssString extends PsiElement {
  /** The text without its quotes. */
  @NotNull String getValue();
}

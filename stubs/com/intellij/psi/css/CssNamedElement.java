// Stands in for the host platform: a CSS element with a name.
package com.intellij.psi.css;

import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.Nullable;

public interface CssNamedElement extends PsiElement {
  @Nullable String getName();
}

// Stands in for the host platform: a string.
package com.intellij.psi.css;

import com.intellij.psi.PsiElement;

public interface CssString extends PsiElement {
}

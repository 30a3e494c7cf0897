// Stands in for the host platform: a value, a list of terms.
package com.intellij.psi.css;

import com.intellij.psi.PsiElement;

public interface CssTermList extends PsiElement {
}

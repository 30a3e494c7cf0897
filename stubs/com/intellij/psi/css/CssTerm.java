// Stands in for the host platform: a term of a value.
package com.intellij.psi.css;

import com.intellij.psi.PsiElement;

public interface CssTerm extends PsiElement {
}

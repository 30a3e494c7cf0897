// Stands in for the host platform: a rule that brings in another file.
package com.intellij.psi.css;

import com.intellij.psi.PsiElement;

public interface CssImportLikeElement extends PsiElement {
}

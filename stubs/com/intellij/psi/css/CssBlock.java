// Stands in for the host platform: a declaration block.
package com.intellij.psi.css;

import com.intellij.psi.PsiElement;

public interface CssBlock extends PsiElement {
}

// Stands in for the host platform: a statement on one line, such as a declaration.
package com.intellij.psi.css;

import com.intellij.psi.PsiElement;

public interface CssOneLineStatement extends PsiElement {
}

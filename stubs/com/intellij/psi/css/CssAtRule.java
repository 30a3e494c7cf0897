// Stands in for the host platform: an at-rule.
package com.intellij.psi.css;

import com.intellij.psi.PsiElement;

public interface CssAtRule extends PsiElement {
}

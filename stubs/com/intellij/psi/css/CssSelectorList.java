// Stands in for the host platform: the selectors of a ruleset.
package com.intellij.psi.css;

import com.intellij.psi.PsiElement;

public interface CssSelectorList extends PsiElement {
}

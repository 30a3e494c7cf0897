// Stands in for the host platform: the rulesets of a stylesheet.
package com.intellij.psi.css;

import com.intellij.psi.PsiElement;

public interface CssRulesetList extends PsiElement {
}

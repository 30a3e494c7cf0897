// Stands in for the host platform: a stylesheet.
package com.intellij.psi.css;

import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.Nullable;

public interface CssStylesheet extends PsiElement {
  /** The import rules at its start, if any. */
  @Nullable PsiElement getImportList();

  @Nullable CssRulesetList getRulesetList();
}

// Stands in for the host platform: the CSS completion that works without indexes.
package com.intellij.psi.css.impl.util.completion;

import com.intellij.patterns.PlatformPatterns;
import com.intellij.patterns.PsiElementPattern;
import com.intellij.psi.PsiElement;
import com.intellij.psi.css.CssDeclaration;
import com.intellij.psi.css.impl.CssElementTypes;
import org.jetbrains.annotations.NotNull;

public final class CssDumbAwareCompletionContributor {
  /** The name of a declaration. */
  public static @NotNull PsiElementPattern.Capture<PsiElement> propertyName() {
    return PlatformPatterns.psiElement(CssElementTypes.CSS_IDENT).withParent(CssDeclaration.class)
      .andNot(PlatformPatterns.psiElement().afterLeaf(PlatformPatterns.psiElement(CssElementTypes.CSS_COLON)));
  }
}

package org.jetbrains.plugins.scss.references;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiReference;
import com.intellij.psi.css.CssStylesheet;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.scss.SASSSCSSLangUtil;
import org.jetbrains.plugins.scss.psi.SassScssStylesheetFile;
import org.jetbrains.plugins.scss.psi.SassScssUseAtRule;

/**
 * The namespace "ns" of "ns.$x" or "ns.f()", which names the "@use" rule that loads the module.
 */
public class SassScssQualifierReference implements PsiReference {
  private final PsiElement myElement;

  public SassScssQualifierReference(@NotNull PsiElement element) {
    myElement = element;
  }

  @NotNull
  @Override
  public PsiElement getElement() {
    return myElement;
  }

  @Nullable
  @Override
  public PsiElement resolve() {
    // The element's own text is the qualifier, e.g. "ns" of "ns.$x".
    return resolve(myElement, myElement.getText());
  }

  /**
   * The first element of the "@use" rule of the position's file whose namespace is the qualifier.
   */
  @Nullable
  public static PsiElement resolve(@NotNull PsiElement position, @NotNull String qualifier) {
    // getOriginalFile maps a copy of the file, as used during completion, back to the file it was
    // copied from, so that file's "@use" rules are read.
    final PsiFile file = position.getContainingFile().getOriginalFile();
    final CssStylesheet stylesheet = file instanceof SassScssStylesheetFile ? ((SassScssStylesheetFile)file).getStylesheet() : null;
    if (stylesheet == null) return null;
    for (SassScssUseAtRule useAtRule : SASSSCSSLangUtil.getUseAtRules(stylesheet)) {
      // The first matching rule wins. A rule without a qualifier never matches, as equals with a
      // null argument is false.
      if (qualifier.equals(useAtRule.getQualifier())) return useAtRule.getFirstChild();
    }
    return null;
  }
}

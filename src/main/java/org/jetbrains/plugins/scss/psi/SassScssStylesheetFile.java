/*
 * PSI file for Sass and SCSS whose language comes from the caller; top-level declarations are
 * found through the first CssStylesheet in its tree and that stylesheet's ruleset list.
 */
package org.jetbrains.plugins.scss.psi;

import com.intellij.extapi.psi.PsiFileBase;
import com.intellij.lang.Language;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.css.CssRulesetList;
import com.intellij.psi.css.CssStylesheet;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.Arrays;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A Sass or SCSS file.
 */
public class SassScssStylesheetFile extends PsiFileBase {
  public SassScssStylesheetFile(@NotNull FileViewProvider viewProvider, @NotNull Language language) {
    super(viewProvider, language);
  }

  @Nullable
  public CssStylesheet getStylesheet() {
    // Returns the first CssStylesheet anywhere below the file, or null when there is none.
    return PsiTreeUtil.findChildOfAnyType(this, CssStylesheet.class);
  }

  /** The declarations of the class at the top of the file. */
  @NotNull
  public <T> Iterable<T> getTopLevelDeclarations(@NotNull Class<T> aClass) {
    final CssRulesetList rulesets = getStylesheet() == null ? null : getStylesheet().getRulesetList();
    // Only direct children of the ruleset list are kept, so asking for SassScssMixinDeclaration
    // skips nested mixins; without a stylesheet or ruleset list the result is an empty list.
    return rulesets == null ? List.of() : Arrays.stream(rulesets.getChildren()).filter(aClass::isInstance).map(aClass::cast).toList();
  }
}

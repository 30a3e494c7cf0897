package org.jetbrains.plugins.scss.psi;

import com.intellij.lang.ASTNode;
import com.intellij.psi.css.CssImportLikeElement;
import com.intellij.psi.css.CssString;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SassScssUseAtRule extends SassScssStatement implements CssImportLikeElement {
  public SassScssUseAtRule(@NotNull ASTNode node) {
    super(node);
  }

  @Nullable
  public CssString getTargetUrl() {
    return PsiTreeUtil.getChildOfAnyType(this, CssString.class);
  }
}

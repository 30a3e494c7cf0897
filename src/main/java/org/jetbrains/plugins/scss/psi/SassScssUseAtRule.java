package org.jetbrains.plugins.scss.psi;

import com.intellij.lang.ASTNode;
import com.intellij.psi.css.CssImportLikeElement;

import org.jetbrains.annotations.NotNull;

public class SassScssUseAtRule extends SassScssStatement implements CssImportLikeElement {
  public SassScssUseAtRule(@NotNull ASTNode node) {
    super(node);
  }
}

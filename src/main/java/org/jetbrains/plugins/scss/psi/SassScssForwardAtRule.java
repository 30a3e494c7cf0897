package org.jetbrains.plugins.scss.psi;

import com.intellij.lang.ASTNode;
import com.intellij.psi.css.CssImportLikeElement;

import org.jetbrains.annotations.NotNull;

public class SassScssForwardAtRule extends SassScssStatement implements CssImportLikeElement {
  public SassScssForwardAtRule(@NotNull ASTNode node) {
    super(node);
  }
}

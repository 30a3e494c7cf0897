package org.jetbrains.plugins.scss.psi;

import com.intellij.lang.ASTNode;
import com.intellij.psi.css.CssOneLineStatement;

import org.jetbrains.annotations.NotNull;

public class SassScssVariableDeclaration extends SassScssStatement implements CssOneLineStatement {
  public SassScssVariableDeclaration(@NotNull ASTNode node) {
    super(node);
  }
}

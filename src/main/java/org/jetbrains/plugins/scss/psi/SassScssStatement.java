/*
 * Plain AST wrapper for return, content, debug, warn and error nodes, and base of other
 * statements.
 */
package org.jetbrains.plugins.scss.psi;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;

import org.jetbrains.annotations.NotNull;

public class SassScssStatement extends ASTWrapperPsiElement {
  public SassScssStatement(@NotNull ASTNode node) {
    super(node);
  }
}

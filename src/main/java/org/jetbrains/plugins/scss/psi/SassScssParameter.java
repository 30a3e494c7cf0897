/*
 * Element for PARAMETER nodes: a bare AST wrapper with no members of its own.
 */
package org.jetbrains.plugins.scss.psi;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;

import org.jetbrains.annotations.NotNull;

public class SassScssParameter extends ASTWrapperPsiElement {
  public SassScssParameter(@NotNull ASTNode node) {
    super(node);
  }
}

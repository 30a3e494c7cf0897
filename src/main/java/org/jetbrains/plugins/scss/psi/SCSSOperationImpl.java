/*
 * Element for SCSS_OPERATION nodes: a bare AST wrapper, reached through the generic tree methods.
 */
package org.jetbrains.plugins.scss.psi;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;

import org.jetbrains.annotations.NotNull;

public class SCSSOperationImpl extends ASTWrapperPsiElement {
  public SCSSOperationImpl(@NotNull ASTNode node) {
    super(node);
  }
}

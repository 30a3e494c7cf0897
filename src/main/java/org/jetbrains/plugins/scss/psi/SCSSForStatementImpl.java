/*
 * Element for SCSS_FOR_STATEMENT nodes, with only the generic SassScssStatement behavior.
 */
package org.jetbrains.plugins.scss.psi;

import com.intellij.lang.ASTNode;

import org.jetbrains.annotations.NotNull;

public class SCSSForStatementImpl extends SassScssStatement {
  public SCSSForStatementImpl(@NotNull ASTNode node) {
    super(node);
  }
}

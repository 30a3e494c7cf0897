/*
 * Element for SCSS_WHILE_STATEMENT nodes, with only the generic SassScssStatement behavior.
 */
package org.jetbrains.plugins.scss.psi;

import com.intellij.lang.ASTNode;

import org.jetbrains.annotations.NotNull;

public class SCSSWhileStatementImpl extends SassScssStatement {
  public SCSSWhileStatementImpl(@NotNull ASTNode node) {
    super(node);
  }
}

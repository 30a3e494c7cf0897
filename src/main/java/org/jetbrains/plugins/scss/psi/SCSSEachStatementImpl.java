/*
 * Element for SCSS_EACH_STATEMENT nodes, with only the generic SassScssStatement behavior.
 */
package org.jetbrains.plugins.scss.psi;

import com.intellij.lang.ASTNode;

import org.jetbrains.annotations.NotNull;

public class SCSSEachStatementImpl extends SassScssStatement {
  public SCSSEachStatementImpl(@NotNull ASTNode node) {
    super(node);
  }
}

/*
 * Element for SCSS_IF_STATEMENT nodes, with only the generic SassScssStatement behavior.
 */
package org.jetbrains.plugins.scss.psi;

import com.intellij.lang.ASTNode;

import org.jetbrains.annotations.NotNull;

public class SCSSIfStatementImpl extends SassScssStatement {
  public SCSSIfStatementImpl(@NotNull ASTNode node) {
    super(node);
  }
}

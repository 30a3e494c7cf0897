/*
 * Element for SCSS_EXTEND_STATEMENT nodes, with only the generic SassScssStatement behavior.
 */
package org.jetbrains.plugins.scss.psi;

import com.intellij.lang.ASTNode;

import org.jetbrains.annotations.NotNull;

public class SCSSExtendStatementImpl extends SassScssStatement {
  public SCSSExtendStatementImpl(@NotNull ASTNode node) {
    super(node);
  }
}

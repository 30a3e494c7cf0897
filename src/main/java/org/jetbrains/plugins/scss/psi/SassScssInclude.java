/*
 * Element for SCSS_INCLUDE nodes, with only the generic statement behavior.
 */
package org.jetbrains.plugins.scss.psi;

import com.intellij.lang.ASTNode;

import org.jetbrains.annotations.NotNull;

public class SassScssInclude extends SassScssStatement {
  public SassScssInclude(@NotNull ASTNode node) {
    super(node);
  }
}

/*
 * Element for both SCSS and Sass function-body nodes, behaving as any CSS block.
 */
package org.jetbrains.plugins.scss.psi;

import com.intellij.lang.ASTNode;

import org.jetbrains.annotations.NotNull;

public class SassScssFunctionBodyImpl extends SassScssBlock {
  public SassScssFunctionBodyImpl(@NotNull ASTNode node) {
    super(node);
  }
}

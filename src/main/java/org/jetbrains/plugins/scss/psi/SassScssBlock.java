/*
 * Element for Sass DECLARATION_BLOCK nodes, taking all its behavior from the CSS block.
 */
package org.jetbrains.plugins.scss.psi;

import com.intellij.lang.ASTNode;
import com.intellij.psi.css.impl.CssPsiImpl;

import org.jetbrains.annotations.NotNull;

public class SassScssBlock extends CssPsiImpl.Block {
  public SassScssBlock(@NotNull ASTNode node) {
    super(node);
  }
}

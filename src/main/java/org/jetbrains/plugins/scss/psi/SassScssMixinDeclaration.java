/*
 * Element for SCSS_MIXIN_DECLARATION nodes; name and parameters come from
 * SassScssNamedDeclaration.
 */
package org.jetbrains.plugins.scss.psi;

import com.intellij.lang.ASTNode;

import org.jetbrains.annotations.NotNull;

public class SassScssMixinDeclaration extends SassScssNamedDeclaration {
  public SassScssMixinDeclaration(@NotNull ASTNode node) {
    super(node);
  }
}

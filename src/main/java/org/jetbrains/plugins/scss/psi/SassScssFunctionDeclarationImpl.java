/*
 * Element for SCSS_FUNCTION_DECLARATION nodes; SassScssNamedDeclaration supplies the presentation
 * and parameter string the interface requires.
 */
package org.jetbrains.plugins.scss.psi;

import com.intellij.lang.ASTNode;

import org.jetbrains.annotations.NotNull;

public class SassScssFunctionDeclarationImpl extends SassScssNamedDeclaration implements SassScssFunctionDeclaration {
  public SassScssFunctionDeclarationImpl(@NotNull ASTNode node) {
    super(node);
  }
}

package org.jetbrains.plugins.scss.psi;

import com.intellij.navigation.ItemPresentation;
import com.intellij.psi.css.CssNamedElement;

import org.jetbrains.annotations.NotNull;

/**
 * A named function declaration, implemented over an at-rule node by
 * SassScssFunctionDeclarationImpl.
 */
public interface SassScssFunctionDeclaration extends CssNamedElement {
  @NotNull
  ItemPresentation getPresentation();

  /** The parameters in parentheses, as "($a)"; "" when there are none. */
  @NotNull
  String getParametersString();
}

/*
 * Element for SCSS_PLACEHOLDER_SELECTOR nodes that takes its name from its own text and shows with
 * CssNamedItemPresentation.
 */
package org.jetbrains.plugins.scss.psi;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.navigation.ItemPresentation;
import com.intellij.psi.css.CssNamedElement;
import com.intellij.psi.css.impl.CssNamedItemPresentation;

import org.jetbrains.annotations.NotNull;

public class SassScssPlaceholderSelector extends ASTWrapperPsiElement implements CssNamedElement {
  public SassScssPlaceholderSelector(@NotNull ASTNode node) {
    super(node);
  }

  /** The name after "%". */
  @NotNull
  @Override
  public String getName() {
    // Drops only the first character, so the node text must start with "%": "%btn" gives "btn".
    return getText().substring(1);
  }

  @NotNull
  public ItemPresentation getPresentation() {
    return new CssNamedItemPresentation(this);
  }
}

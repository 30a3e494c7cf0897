/*
 * Reads a declaration's name and parameter text straight from its AST children; the mixin and
 * function elements build on it, and CssNamedItemPresentation builds the display item from this
 * element.
 */
package org.jetbrains.plugins.scss.psi;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.navigation.ItemPresentation;
import com.intellij.psi.css.CssAtRule;
import com.intellij.psi.css.CssNamedElement;
import com.intellij.psi.css.impl.CssElementTypes;
import com.intellij.psi.css.impl.CssNamedItemPresentation;
import com.intellij.psi.tree.TokenSet;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.scss.SCSSElementTypes;

/**
 * A mixin or function declaration, an at-rule: its name, then its parameters.
 */
public abstract class SassScssNamedDeclaration extends ASTWrapperPsiElement implements CssNamedElement, CssAtRule {
  protected SassScssNamedDeclaration(@NotNull ASTNode node) {
    super(node);
  }

  @Nullable
  @Override
  public String getName() {
    // First child of any name token type; null when the declaration has none.
    final ASTNode[] names = getNode().getChildren(CssElementTypes.NAME_TOKEN_TYPES);
    return names.length > 0 ? names[0].getText() : null;
  }

  /** The parameters in parentheses, as "($a, $b: 1)"; "" when there are none. */
  @NotNull
  public String getParametersString() {
    final ASTNode[] parameters = getNode().getChildren(TokenSet.create(SCSSElementTypes.PARAMETER_LIST));
    return parameters.length > 0 ? "(" + parameters[0].getText() + ")" : "";
  }

  public boolean hasParameters() {
    // An empty list renders as "()", length 2, and no list as "", so only a list with text counts:
    // "($a)" gives true.
    return getParametersString().length() > 2;
  }

  @NotNull
  public ItemPresentation getPresentation() {
    return new CssNamedItemPresentation(this);
  }
}

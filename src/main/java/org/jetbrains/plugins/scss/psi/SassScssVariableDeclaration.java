/*
 * Models a Sass/SCSS variable declaration statement. Its name comes from the variable child node,
 * and it counts as global either by where it sits or by a global flag token. Navigation shows it
 * through a presentation that wraps the element itself.
 */
package org.jetbrains.plugins.scss.psi;

import com.intellij.lang.ASTNode;
import com.intellij.navigation.ItemPresentation;
import com.intellij.psi.css.CssNamedElement;
import com.intellij.psi.css.CssOneLineStatement;
import com.intellij.psi.css.CssRulesetList;
import com.intellij.psi.css.impl.CssNamedItemPresentation;
import com.intellij.psi.tree.TokenSet;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.scss.lexer.SCSSTokenTypes;

public class SassScssVariableDeclaration extends SassScssStatement implements CssOneLineStatement, CssNamedElement {
  public SassScssVariableDeclaration(@NotNull ASTNode node) {
    super(node);
  }

  @Nullable
  @Override
  public String getName() {
    // Takes the first direct child variable, which precedes the value; when there is none, the
    // name is null.
    final SassScssVariableImpl variable = PsiTreeUtil.getChildOfAnyType(this, SassScssVariableImpl.class);
    return variable == null ? null : variable.getName();
  }

  /** Declared at the top of the file, or with "!global". */
  public boolean isGlobal() {
    // A parent ruleset list means top level of the stylesheet; otherwise a GLOBAL token among the
    // direct child nodes decides.
    return getParent() instanceof CssRulesetList || getNode().getChildren(TokenSet.create(SCSSTokenTypes.GLOBAL)).length > 0;
  }

  @NotNull
  public ItemPresentation getPresentation() {
    return new CssNamedItemPresentation(this);
  }
}

/*
 * Element for SCSS_PROPERTY_RULESET nodes that reports the property name its nested properties
 * extend.
 */
package org.jetbrains.plugins.scss.psi;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.css.CssDeclaration;
import com.intellij.psi.css.impl.CssElementTypes;
import com.intellij.psi.tree.TokenSet;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;

public class SassScssPropertyRuleset extends ASTWrapperPsiElement {
  public SassScssPropertyRuleset(@NotNull ASTNode node) {
    super(node);
  }

  /** The property name that the nested properties continue, as "font" for "font: { family: x }"; "" without one. */
  @NotNull
  public String getNamespace() {
    final CssDeclaration declaration = PsiTreeUtil.getChildOfAnyType(this, CssDeclaration.class);
    // Only the first direct CssDeclaration child and, inside it, the first CSS_IDENT child are
    // read; either one missing gives "".
    final ASTNode[] names = declaration == null ? new ASTNode[0] : declaration.getNode().getChildren(TokenSet.create(CssElementTypes.CSS_IDENT));
    return names.length > 0 ? names[0].getText() : "";
  }
}

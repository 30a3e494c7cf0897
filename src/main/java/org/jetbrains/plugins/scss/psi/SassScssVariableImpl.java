/*
 * Wraps a variable node, derives the bare name from its text, and offers a single reference that
 * resolves the variable to declarations.
 */
package org.jetbrains.plugins.scss.psi;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiReference;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.scss.references.SassScssVariableReference;

/**
 * A variable, as "$name" or "ns.$name".
 */
public class SassScssVariableImpl extends ASTWrapperPsiElement {
  public SassScssVariableImpl(@NotNull ASTNode node) {
    super(node);
  }

  /** The name without "$" and namespace. */
  @NotNull
  public String getName() {
    // Cuts after the last "$": "ns.$size" gives "size". With no "$", the index is -1, so the whole
    // text is kept.
    return getText().substring(getText().lastIndexOf('$') + 1);
  }

  @Override
  public PsiReference @NotNull [] getReferences() {
    return new PsiReference[]{new SassScssVariableReference(this)};
  }
}

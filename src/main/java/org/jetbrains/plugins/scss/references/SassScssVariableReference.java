package org.jetbrains.plugins.scss.references;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementResolveResult;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiPolyVariantReference;
import com.intellij.psi.ResolveResult;
import com.intellij.psi.css.impl.CssElementTypes;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.scss.SASSSCSSLangUtil;
import org.jetbrains.plugins.scss.psi.SassScssStylesheetFile;
import org.jetbrains.plugins.scss.psi.SassScssVariableDeclaration;
import org.jetbrains.plugins.scss.psi.SassScssVariableImpl;

/**
 * A variable names the declarations of its name that are visible from it: in its file the last
 * one, else those of the files it imports and forwards; "ns.$x" names those of the module that
 * "@use" loads as "ns".
 */
public class SassScssVariableReference implements PsiPolyVariantReference {
  private final SassScssVariableImpl myElement;

  public SassScssVariableReference(@NotNull SassScssVariableImpl element) {
    myElement = element;
  }

  @NotNull
  @Override
  public PsiElement getElement() {
    return myElement;
  }

  @Nullable
  @Override
  public PsiElement resolve() {
    final ResolveResult[] results = multiResolve(false);
    return results.length == 1 ? results[0].getElement() : null;
  }

  @Override
  public ResolveResult @NotNull [] multiResolve(boolean incompleteCode) {
    final String name = myElement.getName();
    final PsiElement first = myElement.getFirstChild();
    if (first != null && first.getNode().getElementType() == CssElementTypes.CSS_IDENT) {
      return SASSSCSSLangUtil.resolveQualifiedReference(new SassScssQualifierReference(first), name, SassScssVariableDeclaration.class);
    }
    final List<ResolveResult> results = new ArrayList<>();
    final PsiFile file = myElement.getContainingFile();
    addDeclarations(file, "", name, results);
    if (file instanceof SassScssStylesheetFile) {
      SASSSCSSLangUtil.processForwardsAndImports((SassScssStylesheetFile)file, "", new HashSet<>(),
                                                 (imported, prefix) -> addDeclarations(imported, prefix, name, results));
    }
    final ResolveResult last = SASSSCSSLangUtil.filterOverriddenResults(results, myElement);
    return last != null ? new ResolveResult[]{last} : results.toArray(ResolveResult.EMPTY_ARRAY);
  }

  private void addDeclarations(PsiFile file, String prefix, String name, List<ResolveResult> results) {
    for (SassScssVariableDeclaration declaration : PsiTreeUtil.findChildrenOfAnyType(file, SassScssVariableDeclaration.class)) {
      if (SASSSCSSLangUtil.nameEquals(name, prefix + declaration.getName()) && SASSSCSSLangUtil.isVisibleDeclaration(declaration, myElement)) {
        results.add(new PsiElementResolveResult(declaration, true));
      }
    }
  }
}

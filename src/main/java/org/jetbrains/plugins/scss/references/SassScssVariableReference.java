/*
 * Resolves a variable use to its declarations. A qualified use ("ns.$x") is handed over together
 * with a qualifier reference. A plain use first collects visible same-named declarations in its
 * own file and keeps only those of the innermost scope. It then adds the declarations of forwarded
 * and imported files and of star-loaded modules, with one visited set for both walks. A final
 * filter may leave a single winner.
 */
package org.jetbrains.plugins.scss.references;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementResolveResult;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiPolyVariantReference;
import com.intellij.psi.ResolveResult;
import com.intellij.psi.css.CssStylesheet;
import com.intellij.psi.css.impl.CssElementTypes;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.PairConsumer;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.scss.SASSSCSSLangUtil;
import org.jetbrains.plugins.scss.psi.SassScssStylesheetFile;
import org.jetbrains.plugins.scss.psi.SassScssUseAtRule;
import org.jetbrains.plugins.scss.psi.SassScssVariableDeclaration;
import org.jetbrains.plugins.scss.psi.SassScssVariableImpl;

/**
 * A variable names the declarations of its name that are visible from it: in its file the last
 * one of the innermost scope that declares it, else those of the files it imports and forwards
 * and of the modules that "@use ... as *" loads; "ns.$x" names those of the module that "@use"
 * loads as "ns".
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
    // No candidates, or several, give null; callers who need every target use multiResolve.
    return results.length == 1 ? results[0].getElement() : null;
  }

  @Override
  public ResolveResult @NotNull [] multiResolve(boolean incompleteCode) {
    final String name = myElement.getName();
    final PsiElement first = myElement.getFirstChild();
    // A leading identifier child is the namespace of "ns.$x"; the lookup is handed to
    // resolveQualifiedReference with the bare name.
    if (first != null && first.getNode().getElementType() == CssElementTypes.CSS_IDENT) {
      return SASSSCSSLangUtil.resolveQualifiedReference(new SassScssQualifierReference(first), name, SassScssVariableDeclaration.class);
    }
    final List<ResolveResult> results = new ArrayList<>();
    final PsiFile file = myElement.getContainingFile();
    addDeclarations(file, "", name, results);
    PsiElement innermost = null;
    // A scope replaces the current pick only when it lies strictly inside it. For example, hits at
    // file level and inside ".n { }" leave ".n { }"; of two sibling scopes, the first one found
    // stays.
    for (ResolveResult result : results) {
      final PsiElement scope = SASSSCSSLangUtil.getOriginalScope(result.getElement());
      if (innermost == null || PsiTreeUtil.isAncestor(innermost, scope, true)) innermost = scope;
    }
    // A copy the lambda can capture, since innermost is reassigned in the loop.
    final PsiElement innermostScope = innermost;
    // Drops local hits from outer scopes. With no local hits the list is still empty here.
    results.removeIf(result -> SASSSCSSLangUtil.getOriginalScope(result.getElement()) != innermostScope);
    if (file instanceof SassScssStylesheetFile) {
      // A single visited set serves both the forward/import walk and the star-module walk below.
      final Set<PsiFile> visited = new HashSet<>();
      final PairConsumer<SassScssStylesheetFile, String> processor = (imported, prefix) -> addDeclarations(imported, prefix, name, results);
      SASSSCSSLangUtil.processForwardsAndImports((SassScssStylesheetFile)file, "", visited, processor);
      // Names starting with "-" or "_" are not looked up in star-loaded modules.
      if (!name.startsWith("-") && !name.startsWith("_")) processStarModules((SassScssStylesheetFile)file, visited, processor);
    }
    // If the filter picks one result, only that one is returned; otherwise every collected result
    // is.
    final ResolveResult last = SASSSCSSLangUtil.filterOverriddenResults(results, myElement);
    return last != null ? new ResolveResult[]{last} : results.toArray(ResolveResult.EMPTY_ARRAY);
  }

  /** Passes the modules that the file's "@use ... as *" rules load, then the files they forward and import. */
  public static void processStarModules(@NotNull SassScssStylesheetFile file, @NotNull Set<PsiFile> visited,
                                        @NotNull PairConsumer<SassScssStylesheetFile, String> processor) {
    final CssStylesheet stylesheet = file.getStylesheet();
    // A file without a stylesheet has no "@use" rules to walk.
    for (SassScssUseAtRule useAtRule : stylesheet == null ? List.<SassScssUseAtRule>of() : SASSSCSSLangUtil.getUseAtRules(stylesheet)) {
      // Only "@use" rules without a qualifier reach processModules.
      if (useAtRule.getQualifier() == null) processModules(useAtRule, visited, processor);
    }
  }

  /** Passes the modules that the "@use" rule loads, then the files they forward and import. */
  public static void processModules(@NotNull SassScssUseAtRule useAtRule, @NotNull Set<PsiFile> visited,
                                    @NotNull PairConsumer<SassScssStylesheetFile, String> processor) {
    for (PsiFile module : useAtRule.resolveTargetFiles()) {
      // Targets that are not Sass/SCSS stylesheet files are skipped.
      if (!(module instanceof SassScssStylesheetFile)) continue;
      // The module itself comes before what it forwards and imports, and both get an empty prefix.
      processor.consume((SassScssStylesheetFile)module, "");
      SASSSCSSLangUtil.processForwardsAndImports((SassScssStylesheetFile)module, "", visited, processor);
    }
  }

  private void addDeclarations(PsiFile file, String prefix, String name, List<ResolveResult> results) {
    // Searches the whole file tree, so nested declarations are candidates too, subject to
    // isVisibleDeclaration.
    for (SassScssVariableDeclaration declaration : PsiTreeUtil.findChildrenOfAnyType(file, SassScssVariableDeclaration.class)) {
      // The prefix is prepended before comparing: prefix "p-" with declaration "d" matches the
      // name "p-d".
      if (SASSSCSSLangUtil.nameEquals(name, prefix + declaration.getName()) && SASSSCSSLangUtil.isVisibleDeclaration(declaration, myElement)) {
        results.add(new PsiElementResolveResult(declaration, true));
      }
    }
  }
}

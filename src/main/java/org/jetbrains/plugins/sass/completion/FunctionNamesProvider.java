/*
 * Supplies function-name completions for Sass and SCSS. When the caret follows a qualifier such as
 * "math.", only functions reached through the matching @use rule are offered, and the method then
 * returns. Otherwise it adds three sets in turn: declarations found in the function stub index,
 * custom functions from the module's Sass extensions, and extension functions. Results from the
 * index are limited to a scope made of the standard library, the imported files and the namespaced
 * files. All candidates go into the one result set, which is finally told to restart when the
 * prefix ends in a dash or underscore.
 */
package org.jetbrains.plugins.sass.completion;

import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.CompletionProvider;
import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.css.impl.util.CssUtil;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.stubs.StubIndex;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.ProcessingContext;
import com.intellij.util.containers.ContainerUtil;

import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.sass.extensions.SassExtension;
import org.jetbrains.plugins.sass.extensions.SassExtensionFunctionInfo;
import org.jetbrains.plugins.scss.SASSSCSSLangUtil;
import org.jetbrains.plugins.scss.psi.SassScssFunctionDeclaration;
import org.jetbrains.plugins.scss.psi.SassScssStylesheetFile;
import org.jetbrains.plugins.scss.psi.SassScssUseAtRule;
import org.jetbrains.plugins.scss.psi.stubs.ScssFunctionsIndex;
import org.jetbrains.plugins.scss.references.SassScssQualifierReference;

public class FunctionNamesProvider extends CompletionProvider<CompletionParameters> {
  @Override
  protected void addCompletions(@NotNull CompletionParameters parameters,
                                @NotNull ProcessingContext context,
                                @NotNull CompletionResultSet result) {
    final PsiElement originalElement = parameters.getOriginalPosition();
    final PsiElement position = parameters.getPosition();

    // A non-null qualifier means the caret is in a "ns.name" form, so unqualified sources are
    // skipped by the early return below.
    final String qualifier = SassScssCompletionContributor.getQualifier(position);

    if (qualifier != null) {
      addFunctionsForQualifier(result, position, qualifier);
      return;
    }

    // complete own functions
    addCompletionsFromProjectFiles(position, originalElement, result);

    // complete custom functions
    addCustomFunctionsFromSassExtensions(position, result);

    // complete extensions functions
    addFunctionExtensionsFromSassExtensions(parameters.getPosition(), result);

    // Completion is re-run when the prefix ends with '-' or '_', so typing "my-" asks again for
    // the full name.
    result.restartCompletionOnPrefixChange(SassScssCompletionContributor.RESTART_IDENTIFIER_COMPLETION_CONDITION);
  }

  private static void addFunctionsForQualifier(@NotNull CompletionResultSet result,
                                               @NotNull PsiElement position,
                                               @NotNull String qualifier) {
    // The qualifier is resolved and then walked up to its @use rule; with no enclosing rule the
    // file array is empty and nothing is added.
    PsiElement start = SassScssQualifierReference.resolve(position, qualifier);
    SassScssUseAtRule useAtRule = PsiTreeUtil.getParentOfType(start, SassScssUseAtRule.class);
    final PsiFile[] files = useAtRule != null ? useAtRule.resolveTargetFiles() : PsiFile.EMPTY_ARRAY;
    Set<PsiFile> visited = new HashSet<>();
    // The current file is seeded as visited, and the same set is passed for every target file, so
    // the forward and import walk does not offer the file being edited.
    visited.add(position.getContainingFile().getOriginalFile());

    for (PsiFile file : files) {
      if (!(file instanceof SassScssStylesheetFile)) continue;

      for (SassScssFunctionDeclaration fun : ((SassScssStylesheetFile)file).getTopLevelDeclarations(SassScssFunctionDeclaration.class)) {
        String name = fun.getName();
        // Names starting with '-' or '_' are private members in Sass, so they are not offered
        // through a namespace.
        if (name.isEmpty() || name.startsWith("-") || name.startsWith("_")) continue;

        result.addElement(
          SASSSCSSLangUtil.createFunctionLookupItem(null, fun, null, true, result.getPrefixMatcher().getPrefix()));
      }
    }

    // Forwarded members are added only after each target's own declarations, and they carry the
    // prefix that the forward rules supply.
    for (PsiFile file : files) {
      if (!(file instanceof SassScssStylesheetFile)) continue;

      SASSSCSSLangUtil.processForwardsAndImports(
        (SassScssStylesheetFile)file, "", visited,
        (forwardedFile, prefix) -> {
          for (SassScssFunctionDeclaration fun : forwardedFile.getTopLevelDeclarations(SassScssFunctionDeclaration.class)) {
            String name = fun.getName();
            if (name.isEmpty() || name.startsWith("-") || name.startsWith("_")) continue;

            result.addElement(
              SASSSCSSLangUtil.createFunctionLookupItem(prefix, fun, null, true, result.getPrefixMatcher().getPrefix()));
          }
        });
    }
  }

  private static void addCompletionsFromProjectFiles(@NotNull PsiElement position,
                                                     @Nullable PsiElement originalElement,
                                                     @NotNull CompletionResultSet result) {
    final Project project = position.getProject();

    // Files reached through a namespace map to the qualifier and forward prefix that their lookup
    // items must show.
    final Map<PsiFile, SASSSCSSLangUtil.QualifierInfo> fileToQualifierInfoMap = SASSSCSSLangUtil.getFileToQualifierInfoMap(position);

    Collection<VirtualFile> importedFiles = CssUtil.getImportedFiles(position.getContainingFile().getOriginalFile(), position, false);

    // Declarations outside this union are never reported by the index query below.
    GlobalSearchScope resolveScope = SASSSCSSLangUtil.searchScopeWithSassStdlib(position)
      .union(GlobalSearchScope.filesScope(project, importedFiles))
      .union(GlobalSearchScope.filesScope(project, ContainerUtil.mapNotNull(fileToQualifierInfoMap.keySet(),
                                                                            file -> file.getVirtualFile())));

    final String prefix = result.getPrefixMatcher().getPrefix();

    // Every key of the function index is queried within the scope; an empty key has no usable name
    // and is skipped.
    for (String name : StubIndex.getInstance().getAllKeys(ScssFunctionsIndex.KEY, project)) {
      if (name.isEmpty()) {
        continue;
      }
      ScssFunctionsIndex.process(name, project, resolveScope, declaration -> {
        // The declaration at the original caret position is left out, so a function being written
        // does not suggest itself.
        if (declaration != originalElement && SASSSCSSLangUtil.isVisibleDeclaration(declaration, position)) {
          final PsiFile declFile = declaration.getContainingFile();

          SASSSCSSLangUtil.QualifierInfo info = fileToQualifierInfoMap.get(declFile);
          // Functions from namespaced files get the qualifier and forward prefix, and their
          // private '-' and '_' names are dropped. Any other function is added unqualified, and it
          // is marked valid only when its file is among the imported files. For example, a visible
          // declaration from a file outside importedFiles is added with false.
          if (info != null) {
            String targetName = declaration.getName();

            // don't suggest functions with name starting with: '-', '_'
            if (!targetName.startsWith("-") && !targetName.startsWith("_")) {
              LookupElement lookupItem = SASSSCSSLangUtil.createFunctionLookupItem(
                info.prefixFromForwards, declaration, info.qualifier, true, prefix
              );
              result.addElement(lookupItem);
            }
          }
          else {
            boolean validResult = importedFiles.contains(declaration.getContainingFile().getVirtualFile());

            LookupElement lookupItem = SASSSCSSLangUtil.createFunctionLookupItem(null, declaration, null, validResult, prefix);

            result.addElement(lookupItem);
          }
        }

        // Returning true keeps the index processing the remaining declarations for this name.
        return true;
      });
    }
  }

  private static void addCustomFunctionsFromSassExtensions(@NotNull PsiElement position, @NotNull CompletionResultSet result) {
    // An element with no module gets no custom extension functions.
    Module module = ModuleUtilCore.findModuleForPsiElement(position);
    if (module != null) {
      String prefix = result.getPrefixMatcher().getPrefix();
      for (SassExtension sassExtension : SassExtension.getAllExtensions(module)) {
        for (SassExtensionFunctionInfo functionInfo : sassExtension.getCustomFunctions()) {
          result.addElement(SASSSCSSLangUtil.createCustomFunctionLookupItem(functionInfo, prefix));
        }
      }
    }
  }

  private static void addFunctionExtensionsFromSassExtensions(@NotNull PsiElement position, @NotNull CompletionResultSet result) {
    SassExtension.fillCompletionResultWithExtensionFunctions(position, result);
  }
}

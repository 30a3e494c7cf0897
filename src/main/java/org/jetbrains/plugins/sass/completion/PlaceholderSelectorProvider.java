package org.jetbrains.plugins.sass.completion;

import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.CompletionProvider;
import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.psi.PsiFile;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.ProcessingContext;

import java.util.HashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.scss.SASSSCSSLangUtil;
import org.jetbrains.plugins.scss.psi.SassScssPlaceholderSelector;
import org.jetbrains.plugins.scss.psi.SassScssStylesheetFile;

/**
 * Completes the placeholder selectors of the file and the files it imports, each valid name once.
 */
public class PlaceholderSelectorProvider extends CompletionProvider<CompletionParameters> {
  @Override
  protected void addCompletions(@NotNull CompletionParameters parameters, @NotNull ProcessingContext context, @NotNull CompletionResultSet result) {
    final PsiFile file = parameters.getOriginalFile();
    final Set<String> names = new HashSet<>();
    addSelectors(file, true, names, result);
    if (file instanceof SassScssStylesheetFile) {
      SASSSCSSLangUtil.processForwardsAndImports((SassScssStylesheetFile)file, "", new HashSet<>(),
                                                 (imported, prefix) -> addSelectors(imported, true, names, result));
    }
  }

  private static void addSelectors(PsiFile file, boolean validResult, Set<String> names, CompletionResultSet result) {
    for (SassScssPlaceholderSelector selector : PsiTreeUtil.findChildrenOfAnyType(file, SassScssPlaceholderSelector.class)) {
      if (SASSSCSSLangUtil.isValidSelectorName(selector.getName()) && names.add(selector.getName())) {
        result.addElement(SASSSCSSLangUtil.createPlaceholderSelectorLookup(selector, selector, validResult));
      }
    }
  }
}

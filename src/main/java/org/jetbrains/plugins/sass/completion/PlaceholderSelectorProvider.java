/*
 * Gathers placeholder selectors from the completion file, then from each file CssUtil reports as
 * imported at the position, and adds one lookup item per name. A single set of names spans all
 * files, so the first file in which a name appears supplies its item.
 */
package org.jetbrains.plugins.sass.completion;

import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.CompletionProvider;
import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.css.impl.util.CssUtil;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.ProcessingContext;

import java.util.HashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.scss.SASSSCSSLangUtil;
import org.jetbrains.plugins.scss.psi.SCSSExtendStatementImpl;
import org.jetbrains.plugins.scss.psi.SassScssPlaceholderSelector;

/**
 * Completes the placeholder selectors declared in the file and the files it imports, forwards and
 * uses, each valid name once.
 */
public class PlaceholderSelectorProvider extends CompletionProvider<CompletionParameters> {
  @Override
  protected void addCompletions(@NotNull CompletionParameters parameters, @NotNull ProcessingContext context, @NotNull CompletionResultSet result) {
    final PsiFile file = parameters.getOriginalFile();
    // Shared across all files: with %btn in both the current file and an import, only the current
    // file's selector is offered.
    final Set<String> names = new HashSet<>();
    addSelectors(file, true, names, result);
    for (VirtualFile imported : CssUtil.getImportedFiles(file, parameters.getPosition(), false)) {
      addSelectors(PsiManager.getInstance(file.getProject()).findFile(imported), true, names, result);
    }
  }

  private static void addSelectors(PsiFile file, boolean validResult, Set<String> names, CompletionResultSet result) {
    for (SassScssPlaceholderSelector selector : PsiTreeUtil.findChildrenOfAnyType(file, SassScssPlaceholderSelector.class)) {
      // Placeholders inside an extend statement are skipped, and names.add runs last so a name is
      // recorded only once it passes the other checks; an invalid or skipped occurrence never
      // blocks a later valid one.
      if (PsiTreeUtil.getParentOfType(selector, SCSSExtendStatementImpl.class) == null &&
          SASSSCSSLangUtil.isValidSelectorName(selector.getName()) && names.add(selector.getName())) {
        result.addElement(SASSSCSSLangUtil.createPlaceholderSelectorLookup(selector, selector, validResult));
      }
    }
  }
}

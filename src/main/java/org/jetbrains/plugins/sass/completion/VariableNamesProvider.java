/*
 * Offers the variables visible at the completion position, and shares the walk that finds them
 * with mixin completion through processDeclarations and a DeclarationProcessor callback. The walk
 * serves one namespace when the position follows a qualifier; otherwise it covers the file's own
 * declarations, those reached through forwards and imports, the "as *" modules and finally each
 * namespaced module. Each found declaration is passed on with the forwarding prefix and qualifier
 * its lookup item needs.
 */
package org.jetbrains.plugins.sass.completion;

import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.CompletionProvider;
import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.css.CssNamedElement;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.ProcessingContext;

import java.util.HashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.scss.SASSSCSSLangUtil;
import org.jetbrains.plugins.scss.psi.SassScssStylesheetFile;
import org.jetbrains.plugins.scss.psi.SassScssUseAtRule;
import org.jetbrains.plugins.scss.psi.SassScssVariableDeclaration;
import org.jetbrains.plugins.scss.references.SassScssQualifierReference;
import org.jetbrains.plugins.scss.references.SassScssVariableReference;

/**
 * Completes the variables visible at the position.
 */
public class VariableNamesProvider extends CompletionProvider<CompletionParameters> {
  /**
   * Receives each found declaration; prefixFromForwards and qualifier are null for declarations of
   * the position's own file.
   */
  interface DeclarationProcessor<T> {
    void process(T declaration, @Nullable String prefixFromForwards, @Nullable String qualifier);
  }

  @Override
  protected void addCompletions(@NotNull CompletionParameters parameters, @NotNull ProcessingContext context, @NotNull CompletionResultSet result) {
    // Drops one leading "$" so the prefix compares with the names: "$col" becomes "col".
    final String prefix = result.getPrefixMatcher().getPrefix().replaceFirst("^\\$", "");
    processDeclarations(parameters.getPosition(), SassScssVariableDeclaration.class, (declaration, prefixFromForwards, qualifier) ->
      result.addElement(SASSSCSSLangUtil.createVariableLookupItem(prefixFromForwards, declaration, qualifier, true, prefix, true)));
    // Asks for a fresh completion run when the prefix changes in a way the contributor's condition
    // accepts.
    result.restartCompletionOnPrefixChange(SassScssCompletionContributor.RESTART_IDENTIFIER_COMPLETION_CONDITION);
  }

  /**
   * Passes the declarations visible at the position: those of its file that are in scope and
   * those at the top of the files it imports, then the public members of the modules its "@use"
   * rules load, with their namespace unless loaded "as *"; after "ns." only the public members of
   * that module.
   */
  static <T extends PsiElement> void processDeclarations(@NotNull PsiElement position, @NotNull Class<T> aClass,
                                                         @NotNull DeclarationProcessor<T> processor) {
    // The original file rather than the copy completion runs on, so the declarations found belong
    // to the real tree.
    final PsiFile file = position.getContainingFile().getOriginalFile();
    final Set<PsiFile> visited = new HashSet<>();
    final String qualifier = SassScssCompletionContributor.getQualifier(position);
    if (qualifier != null) {
      // The qualifier is resolved and its enclosing use rule taken; the file itself goes into
      // visited first, and the method returns after this branch, so after "ns." only that module's
      // public members appear, with a null qualifier. If the qualifier lies in no use rule,
      // nothing is offered.
      final SassScssUseAtRule useAtRule = PsiTreeUtil.getParentOfType(SassScssQualifierReference.resolve(position, qualifier), SassScssUseAtRule.class);
      visited.add(file);
      if (useAtRule != null) {
        SassScssVariableReference.processModules(useAtRule, visited, (module, prefix) -> processPublic(module, aClass, prefix, null, processor));
      }
      return;
    }
    for (T declaration : PsiTreeUtil.findChildrenOfAnyType(file, aClass)) {
      if (SASSSCSSLangUtil.isVisibleDeclaration(declaration, position)) processor.process(declaration, null, null);
    }
    if (file instanceof SassScssStylesheetFile) {
      // Forwards and imports are walked only for stylesheet files, starting from an empty prefix;
      // each reached file gives its top-level declarations, then the "as *" modules give their
      // public members, unqualified.
      SASSSCSSLangUtil.processForwardsAndImports((SassScssStylesheetFile)file, "", visited, (imported, prefix) -> {
        for (T declaration : imported.getTopLevelDeclarations(aClass)) processor.process(declaration, prefix, null);
      });
      SassScssVariableReference.processStarModules((SassScssStylesheetFile)file, visited,
                                                   (module, prefix) -> processPublic(module, aClass, prefix, null, processor));
    }
    // Namespaced modules come last and keep their qualifier, so their items are offered as "ns."
    // members.
    SASSSCSSLangUtil.getFileToQualifierInfoMap(position).forEach((module, info) -> {
      if (module instanceof SassScssStylesheetFile) {
        processPublic((SassScssStylesheetFile)module, aClass, info.prefixFromForwards, info.qualifier, processor);
      }
    });
  }

  private static <T extends PsiElement> void processPublic(SassScssStylesheetFile module, Class<T> aClass, @Nullable String prefix,
                                                           @Nullable String qualifier, DeclarationProcessor<T> processor) {
    for (T declaration : module.getTopLevelDeclarations(aClass)) {
      final String name = ((CssNamedElement)declaration).getName();
      // Null names and names starting with "-" or "_" are left out, so "_tmp" is skipped while
      // "tmp" is offered; the cast requires T to be a CssNamedElement.
      if (name != null && !name.startsWith("-") && !name.startsWith("_")) processor.process(declaration, prefix, qualifier);
    }
  }
}

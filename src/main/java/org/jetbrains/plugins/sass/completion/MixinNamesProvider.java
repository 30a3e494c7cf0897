/*
 * Collects mixin declarations through the visibility walk of VariableNamesProvider and turns each
 * into a mixin lookup item, carrying the forwarding prefix and namespace the walk reports.
 */
package org.jetbrains.plugins.sass.completion;

import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.CompletionProvider;
import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.util.ProcessingContext;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.scss.SASSSCSSLangUtil;
import org.jetbrains.plugins.scss.psi.SassScssMixinDeclaration;

/**
 * Completes the mixins visible at an include.
 */
public class MixinNamesProvider extends CompletionProvider<CompletionParameters> {
  @Override
  protected void addCompletions(@NotNull CompletionParameters parameters, @NotNull ProcessingContext context, @NotNull CompletionResultSet result) {
    // The typed prefix is read once, before the walk, and handed to every item; unlike the
    // variable prefix, no "$" is stripped from it.
    final String prefix = result.getPrefixMatcher().getPrefix();
    VariableNamesProvider.processDeclarations(parameters.getPosition(), SassScssMixinDeclaration.class, (declaration, prefixFromForwards, qualifier) ->
      result.addElement(SASSSCSSLangUtil.createMixinLookupItem(prefixFromForwards, declaration, qualifier, true, prefix)));
  }
}

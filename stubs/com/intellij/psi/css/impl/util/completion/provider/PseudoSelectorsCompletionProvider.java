// Stands in for the host platform: completes the pseudo-classes and pseudo-elements.
package com.intellij.psi.css.impl.util.completion.provider;

import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.CompletionProvider;
import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.util.ProcessingContext;
import org.jetbrains.annotations.NotNull;

import java.util.List;

public class PseudoSelectorsCompletionProvider extends CompletionProvider<CompletionParameters> {
  private static final List<String> NAMES = List.of("active", "after", "before", "checked", "disabled", "first-child", "focus", "hover", "last-child", "not", "nth-child", "visited");

  @Override
  protected void addCompletions(@NotNull CompletionParameters parameters, @NotNull ProcessingContext context, @NotNull CompletionResultSet result) {
    // The same fixed twelve names whatever the context; the platform provider offers far more
    // pseudo-selectors.
    NAMES.forEach(name -> result.addElement(LookupElementBuilder.create(name)));
  }
}

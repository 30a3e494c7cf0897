/*
 * Offers every CSS property name known to the descriptor factory as a plain lookup item, whatever
 * the position.
 */
package org.jetbrains.plugins.sass.completion;

import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.CompletionProvider;
import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.psi.css.impl.util.scheme.CssElementDescriptorFactory2;
import com.intellij.util.ProcessingContext;

import org.jetbrains.annotations.NotNull;

/**
 * Completes the CSS property names.
 */
public class SassScssPropertyNamesCompletionProvider extends CompletionProvider<CompletionParameters> {
  @Override
  protected void addCompletions(@NotNull CompletionParameters parameters, @NotNull ProcessingContext context, @NotNull CompletionResultSet result) {
    // Sorted in natural string order before adding; the items carry no insert handler, so only the
    // name itself is inserted.
    CssElementDescriptorFactory2.getInstance().getPropertyNames().stream().sorted()
      .forEach(name -> result.addElement(LookupElementBuilder.create(name)));
  }
}

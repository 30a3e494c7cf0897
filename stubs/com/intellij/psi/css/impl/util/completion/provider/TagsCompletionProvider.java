// Stands in for the host platform: completes the HTML tag names.
package com.intellij.psi.css.impl.util.completion.provider;

import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.CompletionProvider;
import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.util.ProcessingContext;
import org.jetbrains.annotations.NotNull;

import java.util.List;

public class TagsCompletionProvider extends CompletionProvider<CompletionParameters> {
  /**
   * Fixed 28 names in this stub; the platform takes tag names from the HTML schema.
   */
  private static final List<String> NAMES = List.of("a", "abbr", "article", "aside", "body", "button", "div", "footer", "form", "h1", "h2", "h3", "header", "html", "img", "input", "label", "li", "main", "nav", "ol", "p", "section", "span", "table", "td", "tr", "ul");

  @Override
  protected void addCompletions(@NotNull CompletionParameters parameters, @NotNull ProcessingContext context, @NotNull CompletionResultSet result) {
    NAMES.forEach(name -> result.addElement(LookupElementBuilder.create(name)));
  }
}

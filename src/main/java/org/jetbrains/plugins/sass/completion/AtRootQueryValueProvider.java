/*
 * Offers the four query values as keyword lookup items, whatever the position.
 */
package org.jetbrains.plugins.sass.completion;

import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.CompletionProvider;
import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.util.ProcessingContext;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.scss.SASSSCSSLangUtil;

/**
 * Completes the rules that "@at-root (with: ...)" and "(without: ...)" name.
 */
public class AtRootQueryValueProvider extends CompletionProvider<CompletionParameters> {
  /**
   * The values offered after the colon of a with or without query.
   */
  private static final List<String> VALUES = List.of("all", "rule", "media", "supports");

  @Override
  protected void addCompletions(@NotNull CompletionParameters parameters, @NotNull ProcessingContext context, @NotNull CompletionResultSet result) {
    // Each value goes through the same keyword factory as the at-keywords.
    VALUES.forEach(value -> result.addElement(SASSSCSSLangUtil.createKeywordLookupItem(value)));
  }
}

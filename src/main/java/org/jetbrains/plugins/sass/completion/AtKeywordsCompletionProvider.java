/*
 * Offers a fixed set of at-keywords as keyword lookup items, the same set wherever completion
 * runs, since neither the parameters nor the context are read.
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
 * Completes the at-keywords of Sass and CSS.
 */
public class AtKeywordsCompletionProvider extends CompletionProvider<CompletionParameters> {
  /**
   * Each entry keeps its leading "@"; Sass directives and plain CSS at-rules share one list.
   */
  private static final List<String> KEYWORDS = List.of(
    "@at-root", "@charset", "@content", "@debug", "@each", "@else", "@error", "@extend", "@font-face", "@for", "@forward", "@function",
    "@if", "@import", "@include", "@keyframes", "@media", "@mixin", "@page", "@return", "@supports", "@use", "@warn", "@while");

  @Override
  protected void addCompletions(@NotNull CompletionParameters parameters, @NotNull ProcessingContext context, @NotNull CompletionResultSet result) {
    KEYWORDS.forEach(keyword -> result.addElement(SASSSCSSLangUtil.createKeywordLookupItem(keyword)));
  }
}

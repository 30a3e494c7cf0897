// Stands in for the host platform: collects the lookup items that match the prefix, until stopped.
package com.intellij.codeInsight.completion;

import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.patterns.ElementPattern;
import org.jetbrains.annotations.NotNull;

import java.util.List;

public class CompletionResultSet {
  private final PrefixMatcher myPrefixMatcher;
  private final List<LookupElement> myItems;
  private boolean myStopped;

  public CompletionResultSet(@NotNull PrefixMatcher prefixMatcher, @NotNull List<LookupElement> items) {
    myPrefixMatcher = prefixMatcher;
    myItems = items;
  }

  public void addElement(@NotNull LookupElement element) {
    if (!myStopped && myPrefixMatcher.prefixMatches(element.getLookupString())) myItems.add(element);
  }

  public @NotNull PrefixMatcher getPrefixMatcher() {
    return myPrefixMatcher;
  }

  /** Asks to run completion again when the prefix comes to match the pattern; this run is not interactive, so it never does. */
  public void restartCompletionOnPrefixChange(@NotNull ElementPattern<String> prefixCondition) {
  }

  /** The contributors after this one add nothing. */
  public void stopHere() {
    myStopped = true;
  }

  public boolean isStopped() {
    return myStopped;
  }
}

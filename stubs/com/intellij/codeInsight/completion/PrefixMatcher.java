// Stands in for the host platform: which lookup strings the typed prefix lets through.
package com.intellij.codeInsight.completion;

import org.jetbrains.annotations.NotNull;

public class PrefixMatcher {
  private final String myPrefix;

  public PrefixMatcher(@NotNull String prefix) {
    myPrefix = prefix;
  }

  public @NotNull String getPrefix() {
    return myPrefix;
  }

  /** The name, or its part after its last ".", starts with the prefix, case aside. */
  public boolean prefixMatches(@NotNull String name) {
    // This is a plain prefix test; the platform's matchers also match camel humps.
    return name.regionMatches(true, 0, myPrefix, 0, myPrefix.length()) ||
           name.regionMatches(true, name.lastIndexOf('.') + 1, myPrefix, 0, myPrefix.length());
  }
}

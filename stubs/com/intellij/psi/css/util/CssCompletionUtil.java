// Stands in for the host platform: CSS completion helpers.
package com.intellij.psi.css.util;

import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.CompletionResultSet;
import org.jetbrains.annotations.NotNull;

public final class CssCompletionUtil {
  /** The result set with a prefix that lets vendor-prefixed names match; the prefix here already does. */
  public static @NotNull CompletionResultSet fixPrefixForVendorPrefixes(@NotNull CompletionParameters parameters, @NotNull CompletionResultSet result) {
    return result;
  }
}

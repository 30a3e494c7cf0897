// Stands in for the host platform: the token types an indent-based preprocessor's parser base needs to know.
package com.intellij.psi.css.impl.parsing;

import com.intellij.psi.tree.TokenSet;
import org.jetbrains.annotations.NotNull;

public interface PreprocessorTokenTypeProvider {
  /** The whitespace tokens, line breaks and indents included. */
  @NotNull TokenSet getWhitespaceTokens();
}

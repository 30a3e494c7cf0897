/*
 * A stateless singleton that reports which tokens count as whitespace in the indented syntax. It
 * returns the same set as SASSParserDefinition, including INDENT and EOL.
 */
package org.jetbrains.plugins.sass.parser;

import com.intellij.psi.css.impl.parsing.PreprocessorTokenTypeProvider;
import com.intellij.psi.tree.TokenSet;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.sass.psi.SASSTokenTypes;

public final class SassTokenTypeProvider implements PreprocessorTokenTypeProvider {
  private static final SassTokenTypeProvider INSTANCE = new SassTokenTypeProvider();

  public static SassTokenTypeProvider getInstance() {
    return INSTANCE;
  }

  @NotNull
  @Override
  public TokenSet getWhitespaceTokens() {
    return SASSTokenTypes.WHITESPACE_TOKENS;
  }
}

/*
 * Reuses the Sass highlighter's mapping from tokens to colours and replaces only the lexer, so
 * SCSS is tokenised differently but coloured the same way. Each call builds a new lexer, given the
 * CSS value identifiers from the element descriptor factory.
 */
package org.jetbrains.plugins.scss.highlighting;

import com.intellij.lexer.Lexer;
import com.intellij.psi.css.impl.util.scheme.CssElementDescriptorFactory2;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.sass.highlighting.SASSSyntaxHighlighter;
import org.jetbrains.plugins.scss.lexer.SCSSHighlightingLexer;

/**
 * Colours the tokens of the SCSS highlighting lexer as Sass's are.
 */
public class SCSSSyntaxHighlighter extends SASSSyntaxHighlighter {
  @NotNull
  @Override
  public Lexer getHighlightingLexer() {
    return new SCSSHighlightingLexer(CssElementDescriptorFactory2.getInstance().getValueIdentifiers());
  }
}

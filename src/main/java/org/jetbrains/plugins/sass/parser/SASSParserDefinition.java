/*
 * Reuses the SCSS parser definition for the indented syntax, replacing only its lexer, parser,
 * file node type, whitespace set and file class. Anything not overridden comes from
 * SCSSParserDefinition.
 */
package org.jetbrains.plugins.sass.parser;

import com.intellij.lang.PsiParser;
import com.intellij.lexer.Lexer;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiFile;
import com.intellij.psi.tree.IFileElementType;
import com.intellij.psi.tree.TokenSet;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.sass.SASSLanguage;
import org.jetbrains.plugins.sass.lexer.SASSLexer;
import org.jetbrains.plugins.sass.psi.SASSTokenTypes;
import org.jetbrains.plugins.scss.parser.SCSSParserDefinition;
import org.jetbrains.plugins.scss.psi.SassScssStylesheetFile;

/**
 * The indented syntax: its own lexer, parser and whitespace, the elements of SCSS.
 */
public class SASSParserDefinition extends SCSSParserDefinition {
  /**
   * One file node type, tied to SASSLanguage, is shared by every file this definition builds.
   */
  private static final IFileElementType FILE = new IFileElementType(SASSLanguage.INSTANCE);

  @NotNull
  @Override
  public Lexer createLexer() {
    // A new lexer is made on each call, because a lexer keeps state between tokens.
    return new SASSLexer();
  }

  @NotNull
  @Override
  public PsiParser createParser() {
    return new SASSParser();
  }

  @NotNull
  @Override
  public IFileElementType getFileNodeType() {
    return FILE;
  }

  @NotNull
  @Override
  public TokenSet getWhitespaceTokens() {
    // INDENT and EOL are in this set, so the builder treats them as whitespace along with plain
    // spaces.
    return SASSTokenTypes.WHITESPACE_TOKENS;
  }

  @NotNull
  @Override
  public PsiFile createFile(@NotNull FileViewProvider viewProvider) {
    // Both syntaxes share the file class; only the language passed in differs.
    return new SassScssStylesheetFile(viewProvider, SASSLanguage.INSTANCE);
  }
}

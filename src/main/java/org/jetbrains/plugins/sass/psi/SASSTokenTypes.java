/*
 * Adds the indented syntax's own tokens to those inherited from SCSSTokenTypes and gives CSS and
 * SCSS token objects further names. An alias is the same object as its target, so a CSS colon
 * token compares equal to SASSTokenTypes.COLON.
 */
package org.jetbrains.plugins.sass.psi;

import com.intellij.psi.TokenType;
import com.intellij.psi.css.impl.CssElementTypes;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;

import org.jetbrains.plugins.scss.SCSSTokenType;
import org.jetbrains.plugins.scss.lexer.SCSSTokenTypes;

/**
 * The tokens of the indented syntax: the SCSS tokens, plus the line structure and the
 * "=" and "+" shorthands. Operators and names are the CSS tokens.
 */
public interface SASSTokenTypes extends SCSSTokenTypes {
  /**
   * INDENT and EOL are new objects, so they match no CSS or SCSS token check.
   */
  IElementType INDENT = new SCSSTokenType("SASS_INDENT");
  IElementType EOL = new SCSSTokenType("SASS_EOL");
  /**
   * Plain spaces use the platform's shared whitespace type, unlike INDENT and EOL.
   */
  IElementType WHITE_SPACE = TokenType.WHITE_SPACE;

  IElementType EQUALS = new SCSSTokenType("SASS_EQUALS");
  IElementType ONLY = new SCSSTokenType("SASS_ONLY");

  IElementType AT_ROOT_TOKEN = AT_ROOT_SYM;
  IElementType EXTEND_TOKEN = EXTEND;

  IElementType IDENTIFIER = CssElementTypes.CSS_IDENT;
  IElementType FUNCTION_TOKEN = CssElementTypes.CSS_FUNCTION_TOKEN;
  IElementType IMPORTANT = CssElementTypes.CSS_IMPORTANT;
  IElementType COLON = CssElementTypes.CSS_COLON;
  IElementType MULTIPLY = CssElementTypes.CSS_ASTERISK;
  IElementType DIVIDE = CssElementTypes.CSS_SLASH;
  IElementType PLUS = CssElementTypes.CSS_PLUS;
  IElementType MINUS = CssElementTypes.CSS_MINUS;
  IElementType GREATER_THAN = CssElementTypes.CSS_GT;
  IElementType LESS_THAN = LT;

  /**
   * SASSParserDefinition and SassTokenTypeProvider both return this set, so code that uses either
   * one treats line structure as whitespace.
   */
  TokenSet WHITESPACE_TOKENS = TokenSet.create(WHITE_SPACE, INDENT, EOL);
  TokenSet LOOPS = TokenSet.create(FOR, EACH, WHILE);
  /**
   * A mixin name can lex either as a plain identifier or as a function token; the function token
   * covers a name followed directly by "(".
   */
  TokenSet MIXIN_NAMES = TokenSet.create(IDENTIFIER, FUNCTION_TOKEN);
  TokenSet TOKENS_AFTER_INTERPOLATION_OR_IDENT =
    TokenSet.create(IDENTIFIER, CssElementTypes.CSS_NUMBER, MINUS, INTERPOLATION_PREFIX, UNDERSCORE);
}

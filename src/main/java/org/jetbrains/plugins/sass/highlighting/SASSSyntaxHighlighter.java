/*
 * Maps the token types of the Sass highlighting lexer to colour keys through one static table,
 * filled once when the class loads. getHighlightingLexer supplies the tokens and
 * getTokenHighlights looks each type up in the table, so a token type is coloured only if a fill
 * call in the static block names it.
 */
package org.jetbrains.plugins.sass.highlighting;

import com.intellij.lexer.Lexer;
import com.intellij.openapi.editor.colors.TextAttributesKey;
import com.intellij.openapi.fileTypes.SyntaxHighlighter;
import com.intellij.psi.css.impl.CssElementTypes;
import com.intellij.psi.css.impl.util.scheme.CssElementDescriptorFactory2;
import com.intellij.psi.tree.IElementType;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.sass.lexer.SASSHighlighterLexer;
import org.jetbrains.plugins.sass.psi.SASSTokenTypes;

/**
 * Colours the tokens of the Sass highlighting lexer; the SCSS highlighter shares the colours.
 */
public class SASSSyntaxHighlighter implements SyntaxHighlighter {
  /**
   * One key per token type; a type named in two fill calls keeps the key of the later call.
   */
  private static final Map<IElementType, TextAttributesKey> KEYS = new HashMap<>();

  static {
    fill(SassScssHighlightingColors.VARIABLE, SASSTokenTypes.VARIABLE);
    // The EQUALS and INCLUDE tokens share the mixin colour, not the operator colour.
    fill(SassScssHighlightingColors.MIXIN, SASSTokenTypes.MIXIN, SASSTokenTypes.INCLUDE, SASSTokenTypes.EQUALS);
    // The hash sign is coloured with the interpolation delimiters.
    fill(SassScssHighlightingColors.INTERPOLATION, SASSTokenTypes.INTERPOLATION_PREFIX, SASSTokenTypes.INTERPOLATION_SUFFIX,
         SASSTokenTypes.HASH_SIGN);
    fill(SassScssHighlightingColors.EXTEND, SASSTokenTypes.EXTEND);
    fill(SassScssHighlightingColors.DEFAULT, SASSTokenTypes.DEFAULT, SASSTokenTypes.DYNAMIC);
    fill(SassScssHighlightingColors.GLOBAL, SASSTokenTypes.GLOBAL);
    fill(SassScssHighlightingColors.OPTIONAL, SASSTokenTypes.OPTIONAL);
    // Sass directive tokens and the CSS at-rule tokens, such as the media and keyframes symbols,
    // all take the keyword colour.
    fill(SassScssHighlightingColors.KEYWORD, SASSTokenTypes.IF, SASSTokenTypes.ELSE, SASSTokenTypes.WHILE, SASSTokenTypes.FOR,
         SASSTokenTypes.EACH, SASSTokenTypes.WARN, SASSTokenTypes.ERROR, SASSTokenTypes.DEBUG, SASSTokenTypes.USE,
         SASSTokenTypes.FORWARD, SASSTokenTypes.RETURN, SASSTokenTypes.AT_ROOT_SYM, SASSTokenTypes.FUNCTION_KEYWORD,
         SASSTokenTypes.KEYWORD, SASSTokenTypes.CONTENT, SASSTokenTypes.AND, SASSTokenTypes.OR, SASSTokenTypes.NOT,
         SASSTokenTypes.ONLY, CssElementTypes.CSS_ATKEYWORD, CssElementTypes.CSS_IMPORT_SYM, CssElementTypes.CSS_MEDIA_SYM,
         CssElementTypes.CSS_KEYFRAMES_SYM);
    // Sass comments and CSS comments share one colour.
    fill(SassScssHighlightingColors.COMMENT, SASSTokenTypes.COMMENT, CssElementTypes.CSS_COMMENT);
    fill(SassScssHighlightingColors.BAD_CHARACTER, CssElementTypes.CSS_BAD_CHARACTER);
    fill(SassScssHighlightingColors.BRACES, CssElementTypes.CSS_LBRACE, CssElementTypes.CSS_RBRACE);
    fill(SassScssHighlightingColors.BRACKETS, CssElementTypes.CSS_LBRACKET, CssElementTypes.CSS_RBRACKET);
    fill(SassScssHighlightingColors.PARENTHESES, CssElementTypes.CSS_LPAREN, CssElementTypes.CSS_RPAREN);
    fill(SassScssHighlightingColors.COLON, CssElementTypes.CSS_COLON);
    fill(SassScssHighlightingColors.COMMA, CssElementTypes.CSS_COMMA);
    fill(SassScssHighlightingColors.SEMICOLON, CssElementTypes.CSS_SEMICOLON);
    fill(SassScssHighlightingColors.DOT, CssElementTypes.CSS_PERIOD);
    fill(SassScssHighlightingColors.COLOR, CssElementTypes.CSS_COLOR);
    fill(SassScssHighlightingColors.ID_SELECTOR, CssElementTypes.CSS_HASH);
    fill(SassScssHighlightingColors.FUNCTION, CssElementTypes.CSS_FUNCTION_TOKEN);
    fill(SassScssHighlightingColors.URL, CssElementTypes.CSS_URL);
    fill(SassScssHighlightingColors.STRING, CssElementTypes.CSS_STRING_TOKEN);
    fill(SassScssHighlightingColors.NUMBER, CssElementTypes.CSS_NUMBER);
    fill(SassScssHighlightingColors.UNICODE_RANGE, CssElementTypes.CSS_UNICODE_RANGE);
    fill(SassScssHighlightingColors.IMPORTANT, CssElementTypes.CSS_IMPORTANT);
    // The underscore token is coloured as an identifier.
    fill(SassScssHighlightingColors.IDENTIFIER, CssElementTypes.CSS_IDENT, SASSTokenTypes.UNDERSCORE);
    fill(SassScssHighlightingColors.PROPERTY_NAME, CssElementTypes.CSS_PROPERTY_NAME);
    fill(SassScssHighlightingColors.PROPERTY_VALUE, CssElementTypes.CSS_PROPERTY_VALUE);
    fill(SassScssHighlightingColors.TAG_NAME, CssElementTypes.CSS_TAG_NAME);
    // Comparison tokens, the ampersand and the CSS attribute match tokens are coloured as
    // operators too.
    fill(SassScssHighlightingColors.OPERATORS, CssElementTypes.CSS_PLUS, CssElementTypes.CSS_MINUS, CssElementTypes.CSS_ASTERISK,
         CssElementTypes.CSS_SLASH, CssElementTypes.CSS_GT, CssElementTypes.CSS_EQ, CssElementTypes.CSS_TILDA, CssElementTypes.CSS_PIPE,
         CssElementTypes.CSS_PERCENT, SASSTokenTypes.EQQ, SASSTokenTypes.NEQ, SASSTokenTypes.GE, SASSTokenTypes.LE,
         SASSTokenTypes.LT, SASSTokenTypes.AMPERSAND, CssElementTypes.CSS_BEGINS_WITH, CssElementTypes.CSS_ENDS_WITH,
         CssElementTypes.CSS_CONTAINS, CssElementTypes.CSS_DASHMATCH, CssElementTypes.CSS_INCLUDES);
  }

  /**
   * Puts the key for each type given; a repeated type overwrites its earlier key.
   */
  private static void fill(TextAttributesKey key, IElementType... types) {
    for (IElementType type : types) {
      KEYS.put(type, key);
    }
  }

  @NotNull
  @Override
  public Lexer getHighlightingLexer() {
    // Builds a new lexer on each call, given the CSS value identifiers from the descriptor
    // factory.
    return new SASSHighlighterLexer(CssElementDescriptorFactory2.getInstance().getValueIdentifiers());
  }

  @Override
  public TextAttributesKey @NotNull [] getTokenHighlights(IElementType tokenType) {
    final TextAttributesKey key = KEYS.get(tokenType);
    // An unmapped type gets an empty array, so the token has no key of its own; a mapped type gets
    // a new one-element array on each call.
    return key == null ? new TextAttributesKey[0] : new TextAttributesKey[]{key};
  }
}

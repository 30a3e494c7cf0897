/*
 * Checks the plain SCSS lexer token by token. A shared helper renders each non-whitespace token as
 * "TYPE text". The cases cover variables and flags, comparison and logic words, strings split by
 * interpolation, selectors and CSS tokens, attribute operators, at-keywords and comments. The
 * helper is reused by the highlighting lexer test with a start offset and state.
 */
package org.jetbrains.plugins.scss.lexer;

import com.intellij.lexer.Lexer;
import com.intellij.psi.TokenType;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class SCSSLexerTest {
  /**
   * The lexer runs from start to the end of the text, in the given initial state. Whitespace
   * tokens are dropped, so only the meaningful tokens appear in order.
   */
  static List<String> tokens(Lexer lexer, String text, int start, int state) {
    final List<String> tokens = new ArrayList<>();
    lexer.start(text, start, text.length(), state);
    for (; lexer.getTokenType() != null; lexer.advance()) {
      if (lexer.getTokenType() != TokenType.WHITE_SPACE) {
        tokens.add(lexer.getTokenType() + " " + text.substring(lexer.getTokenStart(), lexer.getTokenEnd()));
      }
    }
    return tokens;
  }

  @Test
  void givesTheCssAndScssTokenKinds() {
    // A known flag is one token. An unknown "!foo" splits into a bad "!" character followed by an
    // identifier.
    assertEquals(List.of("SCSS_VARIABLE $a-b", "CSS_COLON :", "CSS_NUMBER 1.5em", "SCSS_DEFAULT !default",
                         "SCSS_GLOBAL_FLAG !global", "SCSS_DYNAMIC_FLAG !dynamic", "CSS_BAD_CHARACTER !", "CSS_IDENT foo",
                         "CSS_SEMICOLON ;"),
                 tokens(new SCSSLexer(), "$a-b: 1.5em !default !global !dynamic !foo;", 0, 0));
    // After @else, the first "if" is the SCSS_IF keyword. A second "if" right after it is a plain
    // identifier.
    assertEquals(List.of("SCSS_IF @if", "SCSS_VARIABLE $x", "SCSS_EQQ ==", "CSS_NUMBER 1", "SCSS_AND and", "SCSS_NOT not",
                         "SCSS_VARIABLE $y", "SCSS_OR or", "CSS_NUMBER 2", "SCSS_GE >=", "SCSS_LE <=", "SCSS_LT <",
                         "CSS_GT >", "SCSS_NEQ !=", "CSS_EQ =", "CSS_LBRACE {", "CSS_RBRACE }", "SCSS_ELSE @else",
                         "SCSS_IF if", "CSS_IDENT if"),
                 tokens(new SCSSLexer(), "@if $x == 1 and not $y or 2 >= <= < > != = {} @else if if", 0, 0));
    // A string is cut at each interpolation, so its pieces, the interpolated tokens and the lone
    // closing quote are separate tokens. An escaped quote stays inside its string.
    assertEquals(List.of("CSS_STRING_TOKEN \"a ", "SCSS_INTERPOLATION_PREFIX #{", "SCSS_VARIABLE $b",
                         "SCSS_INTERPOLATION_SUFFIX }", "CSS_STRING_TOKEN  c", "SCSS_INTERPOLATION_PREFIX #{",
                         "CSS_STRING_TOKEN 'd'", "SCSS_INTERPOLATION_SUFFIX }", "CSS_STRING_TOKEN \"",
                         "CSS_STRING_TOKEN 'e\\'f'"),
                 tokens(new SCSSLexer(), "\"a #{$b} c#{'d'}\" 'e\\'f'", 0, 0));
    // A "#" right before "#{" is a lone HASH_SIGN, and "_" between two interpolations is its own
    // token. "url(a.png)" is a single URL token, but "url($u)" is a function call. "! important"
    // with a space is still one token.
    assertEquals(List.of("HASH_SIGN #", "SCSS_INTERPOLATION_PREFIX #{", "CSS_IDENT a", "SCSS_INTERPOLATION_SUFFIX }",
                         "UNDERSCORE _", "SCSS_INTERPOLATION_PREFIX #{", "CSS_IDENT b", "SCSS_INTERPOLATION_SUFFIX }",
                         "CSS_HASH #fff", "SCSS_AMPERSAND &", "CSS_IDENT -x", "CSS_PERCENT %", "CSS_IDENT ph",
                         "CSS_FUNCTION_TOKEN darken", "CSS_LPAREN (", "CSS_RPAREN )", "CSS_URL url(a.png)",
                         "CSS_FUNCTION_TOKEN url", "CSS_LPAREN (", "SCSS_VARIABLE $u", "CSS_RPAREN )",
                         "CSS_IMPORTANT ! important", "CSS_UNICODE_RANGE U+0-7F", "CSS_NUMBER -2"),
                 tokens(new SCSSLexer(), "##{a}_#{b} #fff &-x %ph darken() url(a.png) url($u) ! important U+0-7F -2", 0, 0));
    // A quoted url keeps its inner parentheses within the one CSS_URL token.
    assertEquals(List.of("CSS_URL url(\"a(1)\")", "CSS_BEGINS_WITH ^=", "CSS_ENDS_WITH $=", "CSS_CONTAINS *=", "CSS_DASHMATCH |=",
                         "CSS_INCLUDES ~="),
                 tokens(new SCSSLexer(), "url(\"a(1)\") ^= $= *= |= ~=", 0, 0));
    // A vendor-prefixed keyframes rule still gets its keyword type, while an unlisted at-rule such
    // as @font-face falls back to CSS_ATKEYWORD. The "//" comment ends at the newline.
    assertEquals(List.of("CSS_IMPORT_SYM @import", "CSS_MEDIA_SYM @media", "CSS_KEYFRAMES_SYM @-webkit-keyframes",
                         "SCSS_MIXIN @mixin", "SCSS_INCLUDE @include", "SCSS_FUNCTION_KEYWORD @function", "SCSS_RETURN @return",
                         "SCSS_EACH @each", "SCSS_FOR @for", "SCSS_WHILE @while", "SCSS_EXTEND @extend", "SCSS_WARN @warn",
                         "SCSS_ERROR @error", "SCSS_DEBUG @debug", "SCSS_USE @use", "SCSS_FORWARD @forward",
                         "SCSS_CONTENT @content", "SCSS_AT_ROOT @at-root", "CSS_ATKEYWORD @font-face",
                         "SCSS_OPTIONAL_FLAG !optional", "SCSS_COMMENT // c", "CSS_COMMENT /* d */"),
                 tokens(new SCSSLexer(), "@import @media @-webkit-keyframes @mixin @include @function @return @each @for " +
                                         "@while @extend @warn @error @debug @use @forward @content @at-root @font-face " +
                                         "!optional // c\n/* d */", 0, 0));
  }
}

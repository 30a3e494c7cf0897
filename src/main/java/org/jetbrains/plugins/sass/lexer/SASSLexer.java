package org.jetbrains.plugins.sass.lexer;

import com.intellij.psi.css.impl.CssElementTypes;
import com.intellij.psi.tree.IElementType;

import org.jetbrains.plugins.sass.psi.SASSTokenTypes;
import org.jetbrains.plugins.scss.lexer.SCSSLexer;

/**
 * Lexer of the indented syntax: the SCSS tokens, with the line structure as tokens of its own. A
 * line's leading whitespace is INDENT and each line break EOL; "=" and "+" first on a line are the
 * mixin and include shorthands. A comment first on its line goes on over the lines below it indented deeper; a
 * "/*" comment ends at its closing mark within those lines, or else with them.
 */
public class SASSLexer extends SCSSLexer {
  @Override
  protected IElementType lex(int i) {
    // With either of the two low state bits set, the SCSS rules apply unchanged and no line tokens
    // are made.
    if ((myState & 3) != 0) {
      return super.lex(i);
    }
    myNextState = myState;
    final char c = myBuffer.charAt(i);
    if (c == '\n' || c == '\r') {
      // "\r\n" is one EOL token two characters long. A lone "\r" is one character long.
      myTokenEnd = c == '\r' && charAt(i + 1) == '\n' ? i + 2 : i + 1;
      return SASSTokenTypes.EOL;
    }
    if (c == ' ' || c == '\t' || c == '\f') {
      int j = i;
      while (charAt(j) == ' ' || charAt(j) == '\t' || charAt(j) == '\f') j++;
      myTokenEnd = j;
      // Whitespace counts as INDENT only at offset 0 or right after '\n'. After a lone '\r' it is
      // WHITE_SPACE.
      return i == 0 || myBuffer.charAt(i - 1) == '\n' ? SASSTokenTypes.INDENT : SASSTokenTypes.WHITE_SPACE;
    }
    // First on a line, "=foo" gives EQUALS and "+foo" gives INCLUDE. "+ 1" and "==" fall through
    // to the SCSS rules.
    if ((c == '=' || c == '+' && !Character.isWhitespace(charAt(i + 1))) && isFirstOnLine(i) && charAt(i + 1) != '=') {
      myTokenEnd = i + 1;
      return c == '=' ? SASSTokenTypes.EQUALS : SASSTokenTypes.INCLUDE;
    }
    if (c == '/' && (charAt(i + 1) == '*' || charAt(i + 1) == '/')) {
      int end = lineEnd(i);
      while (isFirstOnLine(i) && end < myBufferEnd && indentEnd(end + 1) - end - 1 > i - lineStart(i)) end = lineEnd(end + 1);
      final int close = myBuffer.subSequence(i + 2, end).toString().indexOf("*/");
      myTokenEnd = charAt(i + 1) == '*' && close >= 0 ? i + 4 + close : end;
      return charAt(i + 1) == '*' ? CssElementTypes.CSS_COMMENT : SASSTokenTypes.COMMENT;
    }
    final IElementType type = super.lex(i);
    // A plain identifier spelled "only" gets a token type of its own.
    return type == CssElementTypes.CSS_IDENT && "only".contentEquals(myBuffer.subSequence(i, myTokenEnd)) ? SASSTokenTypes.ONLY : type;
  }

  private boolean isFirstOnLine(int i) {
    // True when only spaces and tabs precede i on its line.
    return indentEnd(lineStart(i)) == i;
  }

  private int lineStart(int i) {
    int j = i;
    while (j > 0 && myBuffer.charAt(j - 1) != '\n') j--;
    return j;
  }

  private int lineEnd(int i) {
    final int eol = indexOf("\n", i);
    // The result is the offset of the '\n' itself, or the buffer end on the last line.
    return eol >= 0 ? eol : myBufferEnd;
  }

  private int indentEnd(int i) {
    int j = i;
    while (charAt(j) == ' ' || charAt(j) == '\t') j++;
    return j;
  }
}

package org.jetbrains.plugins.sass.lexer;

import com.intellij.psi.css.impl.CssElementTypes;
import com.intellij.psi.tree.IElementType;

import org.jetbrains.plugins.sass.psi.SASSTokenTypes;
import org.jetbrains.plugins.scss.lexer.SCSSLexer;

/**
 * Lexer of the indented syntax: the SCSS tokens, with the line structure as tokens of its own. A
 * line's leading whitespace is INDENT and each line break EOL; "=" and "+" first on a line are the
 * mixin and include shorthands. A "/*" comment that is never closed ends with its line.
 */
public class SASSLexer extends SCSSLexer {
  @Override
  protected IElementType lex(int i) {
    if ((myState & 3) != 0) {
      return super.lex(i);
    }
    myNextState = myState;
    final char c = myBuffer.charAt(i);
    if (c == '\n' || c == '\r') {
      myTokenEnd = c == '\r' && charAt(i + 1) == '\n' ? i + 2 : i + 1;
      return SASSTokenTypes.EOL;
    }
    if (c == ' ' || c == '\t' || c == '\f') {
      int j = i;
      while (charAt(j) == ' ' || charAt(j) == '\t' || charAt(j) == '\f') j++;
      myTokenEnd = j;
      return i == 0 || myBuffer.charAt(i - 1) == '\n' ? SASSTokenTypes.INDENT : SASSTokenTypes.WHITE_SPACE;
    }
    if ((c == '=' || c == '+') && isFirstOnLine(i) && charAt(i + 1) != '=') {
      myTokenEnd = i + 1;
      return c == '=' ? SASSTokenTypes.EQUALS : SASSTokenTypes.INCLUDE;
    }
    if (c == '/' && charAt(i + 1) == '*') {
      final int end = indexOf("*/", i + 2);
      final int eol = indexOf("\n", i);
      myTokenEnd = end >= 0 ? end + 2 : eol >= 0 ? eol : myBufferEnd;
      return CssElementTypes.CSS_COMMENT;
    }
    final IElementType type = super.lex(i);
    return type == CssElementTypes.CSS_IDENT && "only".contentEquals(myBuffer.subSequence(i, myTokenEnd)) ? SASSTokenTypes.ONLY : type;
  }

  private boolean isFirstOnLine(int i) {
    int j = i;
    while (j > 0 && (myBuffer.charAt(j - 1) == ' ' || myBuffer.charAt(j - 1) == '\t')) j--;
    return j == 0 || myBuffer.charAt(j - 1) == '\n';
  }
}

package org.jetbrains.plugins.sass.lexer;

import com.intellij.lexer.Lexer;
import com.intellij.psi.css.impl.util.CssHighlighterLexer;
import com.intellij.psi.tree.IElementType;

import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.sass.psi.SASSTokenTypes;

/**
 * The highlighting lexer of the indented syntax. An indented line is inside a block, and a line
 * break ends a value.
 */
public class SASSHighlighterLexer extends CssHighlighterLexer {
  /**
   * Look-ahead has a lexer of its own, so peeking never moves the delegate that produces the
   * highlighted tokens.
   */
  private final SASSLexer myLookAheadLexer = new SASSLexer();

  public SASSHighlighterLexer(@NotNull Set<String> valueIdentifiers) {
    super(new SASSLexer(), valueIdentifiers);
  }

  @Override
  protected void initState(int initialState) {
    super.initState(initialState);
    // A restart in mid-file works out the block state again from the indent of the line it starts
    // on.
    myInsideBlock = isLineIndented();
  }

  @Override
  public void advance() {
    // The type is read before super.advance(), which moves the delegate to the next token.
    final IElementType type = getDelegate().getTokenType();
    // A variable starts a value, so what follows it on the line is coloured as a property value.
    if (type == SASSTokenTypes.VARIABLE) {
      myInPropertyValue = true;
    }
    super.advance();
    // The value and media flags are cleared only once the line break is passed, so a value runs to
    // the end of its line.
    if (type == SASSTokenTypes.EOL) {
      myInPropertyValue = false;
      myAfterMediaOrSupports = false;
    }
    myInsideBlock = isLineIndented();
  }

  /**
   * A name before a colon, or right after the colon that starts a line, as in ":family Arial".
   */
  @Override
  public boolean isPropertyNameAllowed() {
    return super.isPropertyNameAllowed() && (lookAhead(1) == SASSTokenTypes.COLON || isLineStartColon(getDelegate().getTokenStart() - 1));
  }

  @Override
  protected Lexer getLookAheadLexer() {
    return myLookAheadLexer;
  }

  private boolean isLineIndented() {
    final CharSequence buffer = getDelegate().getBufferSequence();
    // Clamped, so charAt never reads past the end. At end of input, or on a line with no leading
    // space or tab, the result is false.
    int start = Math.min(getDelegate().getTokenStart(), buffer.length());
    while (start > 0 && buffer.charAt(start - 1) != '\n') start--;
    return start < buffer.length() && (buffer.charAt(start) == ' ' || buffer.charAt(start) == '\t');
  }

  /** True when the character at the offset is a colon with only indent before it on its line. */
  private boolean isLineStartColon(int offset) {
    final CharSequence buffer = getDelegate().getBufferSequence();
    // The offset is -1 when the token starts the buffer, so that case is rejected before charAt.
    if (offset < 0 || buffer.charAt(offset) != ':') return false;
    int start = offset;
    while (start > 0 && (buffer.charAt(start - 1) == ' ' || buffer.charAt(start - 1) == '\t')) start--;
    return start == 0 || buffer.charAt(start - 1) == '\n';
  }
}

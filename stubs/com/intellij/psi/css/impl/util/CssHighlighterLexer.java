// Stands in for the host platform: the CSS highlighting lexer, which reads a delegate lexer's tokens in their context.
package com.intellij.psi.css.impl.util;

import com.intellij.lexer.Lexer;
import com.intellij.psi.css.impl.CssElementTypes;
import com.intellij.psi.tree.IElementType;
import org.jetbrains.annotations.NotNull;

import java.util.Locale;
import java.util.Set;

/**
 * Turns identifiers into property names, property values or tag names, and a hash in a value into a
 * colour. The state keeps the delegate's state in bits 0-7 and the context in bits 8-19.
 */
public abstract class CssHighlighterLexer extends Lexer {
  private static final int DELEGATE_STATE_MASK = 0xFF;

  private final Lexer myDelegate;
  private final Set<String> myPropertyValues;

  /** Between "@keyframes" and its "{". */
  protected boolean myAfterKeyframes;
  /** At the level of the keyframe selectors. */
  protected boolean myInKeyframes;
  /** Inside the block of one keyframe selector. */
  private boolean myInKeyframeRule;
  protected boolean myInPropertyValue;
  protected boolean myInsideBlock;
  protected boolean myAfterMediaOrSupports;
  private boolean myAfterFunction;
  private int myBlockDepth;
  protected int myFunctionNestingDepth;
  protected IElementType lastElementType;

  public CssHighlighterLexer(Lexer delegate, Set<String> propertyValues) {
    myDelegate = delegate;
    myPropertyValues = propertyValues;
  }

  protected Lexer getDelegate() {
    return myDelegate;
  }

  protected abstract Lexer getLookAheadLexer();

  protected void initState(int initialState) {
    myAfterKeyframes = (initialState & 1 << 8) != 0;
    myInKeyframes = (initialState & 1 << 9) != 0;
    myInKeyframeRule = (initialState & 1 << 10) != 0;
    myInPropertyValue = (initialState & 1 << 11) != 0;
    myAfterMediaOrSupports = (initialState & 1 << 12) != 0;
    myAfterFunction = (initialState & 1 << 13) != 0;
    myBlockDepth = initialState >> 14 & 7;
    myFunctionNestingDepth = initialState >> 17 & 7;
    myInsideBlock = myBlockDepth > 0;
  }

  @Override
  public int getState() {
    return myDelegate.getState()
           | (myAfterKeyframes ? 1 << 8 : 0) | (myInKeyframes ? 1 << 9 : 0) | (myInKeyframeRule ? 1 << 10 : 0)
           | (myInPropertyValue ? 1 << 11 : 0) | (myAfterMediaOrSupports ? 1 << 12 : 0) | (myAfterFunction ? 1 << 13 : 0)
           | Math.min(myBlockDepth, 7) << 14 | Math.min(myFunctionNestingDepth, 7) << 17;
  }

  @Override
  public void start(@NotNull CharSequence buffer, int startOffset, int endOffset, int initialState) {
    myDelegate.start(buffer, startOffset, endOffset, initialState & DELEGATE_STATE_MASK);
    lastElementType = null;
    initState(initialState);
  }

  @Override
  public void advance() {
    final IElementType type = myDelegate.getTokenType();
    final boolean propertyName = getTokenType() == CssElementTypes.CSS_PROPERTY_NAME;
    if (type == CssElementTypes.CSS_KEYFRAMES_SYM) {
      myAfterKeyframes = true;
    }
    else if (type == CssElementTypes.CSS_MEDIA_SYM ||
             type == CssElementTypes.CSS_ATKEYWORD && "@supports".equalsIgnoreCase(getCurrentTokenText())) {
      myAfterMediaOrSupports = true;
    }
    else if (type == CssElementTypes.CSS_LBRACE) {
      if (myAfterKeyframes) {
        myAfterKeyframes = false;
        myInKeyframes = true;
      }
      else if (myInKeyframes) {
        myInKeyframes = false;
        myInKeyframeRule = true;
      }
      myBlockDepth++;
      myAfterMediaOrSupports = false;
      myInPropertyValue = false;
    }
    else if (type == CssElementTypes.CSS_RBRACE) {
      if (myInKeyframes) {
        myInKeyframes = false;
      }
      else if (myInKeyframeRule) {
        myInKeyframeRule = false;
        myInKeyframes = true;
      }
      if (myBlockDepth > 0) myBlockDepth--;
      myInPropertyValue = false;
    }
    else if (type == CssElementTypes.CSS_SEMICOLON) {
      myInPropertyValue = false;
      myAfterMediaOrSupports = false;
    }
    else if (type == CssElementTypes.CSS_LPAREN && (myAfterFunction || myFunctionNestingDepth > 0)) {
      myFunctionNestingDepth++;
    }
    else if (type == CssElementTypes.CSS_RPAREN && myFunctionNestingDepth > 0) {
      myFunctionNestingDepth--;
    }
    myAfterFunction = type == CssElementTypes.CSS_FUNCTION_TOKEN;
    if (propertyName) myInPropertyValue = true;
    myInsideBlock = myBlockDepth > 0;
    lastElementType = null;
    myDelegate.advance();
  }

  @Override
  public IElementType getTokenType() {
    if (lastElementType != null) return lastElementType;
    IElementType type = myDelegate.getTokenType();
    // a media query's "and" and "or", whatever the delegate's token for them, stay as they are
    final boolean andOr = myAfterMediaOrSupports && type != null && isAndOrIdentifier(type, getCurrentTokenText());
    final String text = type == CssElementTypes.CSS_IDENT && !andOr ? getCurrentTokenText() : null;
    if (text != null) {
      if (isPropertyNameAllowed()) {
        type = CssElementTypes.CSS_PROPERTY_NAME;
      }
      else if (isPropertyValueAllowed()) {
        if (myPropertyValues.contains(text.toLowerCase(Locale.ROOT))) type = CssElementTypes.CSS_PROPERTY_VALUE;
      }
      else if (isSelectorAllowed()) {
        type = CssElementTypes.CSS_TAG_NAME;
      }
    }
    else if (type == CssElementTypes.CSS_HASH && isPropertyValueAllowed()) {
      type = CssElementTypes.CSS_COLOR;
    }
    lastElementType = type;
    return type;
  }

  public boolean isPropertyNameAllowed() {
    return myInsideBlock && !myInPropertyValue && !myInKeyframes && myFunctionNestingDepth <= 0 && !myAfterMediaOrSupports;
  }

  public boolean isPropertyValueAllowed() {
    return myInPropertyValue;
  }

  public boolean isSelectorAllowed() {
    return !myInPropertyValue && myFunctionNestingDepth <= 0 && !myAfterMediaOrSupports;
  }

  protected boolean isAndOrIdentifier(IElementType tokenType, String text) {
    return "and".equalsIgnoreCase(text) || "or".equalsIgnoreCase(text);
  }

  /** The n-th token after the current one, whitespace skipped; the delegate does not move. */
  protected IElementType lookAhead(int n) {
    final Lexer lexer = startLookAhead();
    for (int i = 0; i < n && lexer.getTokenType() != null; ) {
      lexer.advance();
      if (!CssElementTypes.WHITESPACES.contains(lexer.getTokenType())) i++;
    }
    return lexer.getTokenType();
  }

  /** True when a ";" or "}" or the end comes before any "{": the tokens end a declaration, not a selector. */
  protected boolean isTerminatedDeclaration() {
    final Lexer lexer = startLookAhead();
    for (IElementType type = lexer.getTokenType(); type != CssElementTypes.CSS_LBRACE; type = lexer.getTokenType()) {
      if (type == null || type == CssElementTypes.CSS_SEMICOLON || type == CssElementTypes.CSS_RBRACE) return true;
      lexer.advance();
    }
    return false;
  }

  protected String getCurrentTokenText() {
    return myDelegate.getBufferSequence().subSequence(myDelegate.getTokenStart(), myDelegate.getTokenEnd()).toString();
  }

  private Lexer startLookAhead() {
    final Lexer lexer = getLookAheadLexer();
    lexer.start(myDelegate.getBufferSequence(), myDelegate.getTokenStart(), myDelegate.getBufferEnd(), myDelegate.getState());
    return lexer;
  }

  @Override
  public int getTokenStart() {
    return myDelegate.getTokenStart();
  }

  @Override
  public int getTokenEnd() {
    return myDelegate.getTokenEnd();
  }

  @Override
  public @NotNull CharSequence getBufferSequence() {
    return myDelegate.getBufferSequence();
  }

  @Override
  public int getBufferEnd() {
    return myDelegate.getBufferEnd();
  }
}

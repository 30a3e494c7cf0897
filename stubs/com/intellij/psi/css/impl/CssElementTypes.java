// Stands in for the host platform: the token and node types of the CSS support.
package com.intellij.psi.css.impl;

import com.intellij.psi.TokenType;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;

public interface CssElementTypes {
  IElementType CSS_ASTERISK = new IElementType("CSS_ASTERISK");
  IElementType CSS_ATKEYWORD = new IElementType("CSS_ATKEYWORD");
  IElementType CSS_BAD_CHARACTER = new IElementType("CSS_BAD_CHARACTER");
  IElementType CSS_COLON = new IElementType("CSS_COLON");
  IElementType CSS_COMMA = new IElementType("CSS_COMMA");
  IElementType CSS_COMMENT = new IElementType("CSS_COMMENT");
  IElementType CSS_EQ = new IElementType("CSS_EQ");
  IElementType CSS_FUNCTION_TOKEN = new IElementType("CSS_FUNCTION_TOKEN");
  IElementType CSS_GT = new IElementType("CSS_GT");
  IElementType CSS_HACK = new IElementType("CSS_HACK");
  IElementType CSS_HASH = new IElementType("CSS_HASH");
  IElementType CSS_IDENT = new IElementType("CSS_IDENT");
  IElementType CSS_IMPORTANT = new IElementType("CSS_IMPORTANT");
  IElementType CSS_IMPORT_SYM = new IElementType("CSS_IMPORT_SYM");
  IElementType CSS_KEYFRAMES_SYM = new IElementType("CSS_KEYFRAMES_SYM");
  IElementType CSS_LBRACE = new IElementType("CSS_LBRACE");
  IElementType CSS_LBRACKET = new IElementType("CSS_LBRACKET");
  IElementType CSS_LPAREN = new IElementType("CSS_LPAREN");
  IElementType CSS_MEDIA_SYM = new IElementType("CSS_MEDIA_SYM");
  IElementType CSS_MINUS = new IElementType("CSS_MINUS");
  IElementType CSS_NUMBER = new IElementType("CSS_NUMBER");
  IElementType CSS_PERCENT = new IElementType("CSS_PERCENT");
  IElementType CSS_PERIOD = new IElementType("CSS_PERIOD");
  IElementType CSS_PIPE = new IElementType("CSS_PIPE");
  IElementType CSS_PLUS = new IElementType("CSS_PLUS");
  IElementType CSS_RBRACE = new IElementType("CSS_RBRACE");
  IElementType CSS_RBRACKET = new IElementType("CSS_RBRACKET");
  IElementType CSS_RPAREN = new IElementType("CSS_RPAREN");
  IElementType CSS_SEMICOLON = new IElementType("CSS_SEMICOLON");
  IElementType CSS_SLASH = new IElementType("CSS_SLASH");
  IElementType CSS_STRING_TOKEN = new IElementType("CSS_STRING_TOKEN");
  IElementType CSS_TILDA = new IElementType("CSS_TILDA");
  IElementType CSS_UNICODE_RANGE = new IElementType("CSS_UNICODE_RANGE");
  IElementType CSS_URL = new IElementType("CSS_URL");
  IElementType CSS_PROPERTY_NAME = new IElementType("CSS_PROPERTY_NAME");
  IElementType CSS_PROPERTY_VALUE = new IElementType("CSS_PROPERTY_VALUE");
  IElementType CSS_TAG_NAME = new IElementType("CSS_TAG_NAME");

  TokenSet COMMENTS = TokenSet.create(CSS_COMMENT, CSS_HACK);
  TokenSet WHITESPACES = TokenSet.create(TokenType.WHITE_SPACE);
  TokenSet NAME_TOKEN_TYPES = TokenSet.create(CSS_IDENT, CSS_FUNCTION_TOKEN);
}

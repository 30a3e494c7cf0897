// Stands in for the host platform: the token and node types of the CSS support.
package com.intellij.psi.css.impl;

import com.intellij.psi.TokenType;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;

public interface CssElementTypes {
  IElementType CSS_ASTERISK = new CssElementType("CSS_ASTERISK");
  IElementType CSS_ATKEYWORD = new CssElementType("CSS_ATKEYWORD");
  IElementType CSS_BAD_CHARACTER = new CssElementType("CSS_BAD_CHARACTER");
  IElementType CSS_COLON = new CssElementType("CSS_COLON");
  IElementType CSS_COMMA = new CssElementType("CSS_COMMA");
  IElementType CSS_COMMENT = new CssElementType("CSS_COMMENT");
  IElementType CSS_EQ = new CssElementType("CSS_EQ");
  IElementType CSS_FUNCTION_TOKEN = new CssElementType("CSS_FUNCTION_TOKEN");
  IElementType CSS_GT = new CssElementType("CSS_GT");
  IElementType CSS_HACK = new CssElementType("CSS_HACK");
  IElementType CSS_HASH = new CssElementType("CSS_HASH");
  IElementType CSS_IDENT = new CssElementType("CSS_IDENT");
  IElementType CSS_IMPORTANT = new CssElementType("CSS_IMPORTANT");
  IElementType CSS_IMPORT_SYM = new CssElementType("CSS_IMPORT_SYM");
  IElementType CSS_KEYFRAMES_SYM = new CssElementType("CSS_KEYFRAMES_SYM");
  IElementType CSS_LBRACE = new CssElementType("CSS_LBRACE");
  IElementType CSS_LBRACKET = new CssElementType("CSS_LBRACKET");
  IElementType CSS_LPAREN = new CssElementType("CSS_LPAREN");
  IElementType CSS_MEDIA_SYM = new CssElementType("CSS_MEDIA_SYM");
  IElementType CSS_MINUS = new CssElementType("CSS_MINUS");
  IElementType CSS_NUMBER = new CssElementType("CSS_NUMBER");
  IElementType CSS_PERCENT = new CssElementType("CSS_PERCENT");
  IElementType CSS_PERIOD = new CssElementType("CSS_PERIOD");
  IElementType CSS_PIPE = new CssElementType("CSS_PIPE");
  IElementType CSS_PLUS = new CssElementType("CSS_PLUS");
  IElementType CSS_RBRACE = new CssElementType("CSS_RBRACE");
  IElementType CSS_RBRACKET = new CssElementType("CSS_RBRACKET");
  IElementType CSS_RPAREN = new CssElementType("CSS_RPAREN");
  IElementType CSS_SEMICOLON = new CssElementType("CSS_SEMICOLON");
  IElementType CSS_SLASH = new CssElementType("CSS_SLASH");
  IElementType CSS_STRING_TOKEN = new CssElementType("CSS_STRING_TOKEN");
  IElementType CSS_TILDA = new CssElementType("CSS_TILDA");
  IElementType CSS_UNICODE_RANGE = new CssElementType("CSS_UNICODE_RANGE");
  IElementType CSS_URL = new CssElementType("CSS_URL");
  IElementType CSS_PROPERTY_NAME = new CssElementType("CSS_PROPERTY_NAME");
  IElementType CSS_PROPERTY_VALUE = new CssElementType("CSS_PROPERTY_VALUE");
  IElementType CSS_TAG_NAME = new CssElementType("CSS_TAG_NAME");

  IElementType CSS_IMPORT_LIST = new CssElementType("CSS_IMPORT_LIST");
  IElementType CSS_IMPORT = new CssElementType("CSS_IMPORT");
  IElementType CSS_URI = new CssElementType("CSS_URI");
  IElementType CSS_RULESET_LIST = new CssElementType("CSS_RULESET_LIST");
  IElementType CSS_RULESET = new CssElementType("CSS_RULESET");
  IElementType CSS_SELECTOR_LIST = new CssElementType("CSS_SELECTOR_LIST");
  IElementType CSS_SELECTOR = new CssElementType("CSS_SELECTOR");
  IElementType CSS_SIMPLE_SELECTOR = new CssElementType("CSS_SIMPLE_SELECTOR");
  IElementType CSS_CLASS = new CssElementType("CSS_CLASS");
  IElementType CSS_ID_SELECTOR = new CssElementType("CSS_ID_SELECTOR");
  IElementType CSS_PSEUDO_CLASS = new CssElementType("CSS_PSEUDO_CLASS");
  IElementType CSS_ATTRIBUTE = new CssElementType("CSS_ATTRIBUTE");
  IElementType CSS_DECLARATION_BLOCK = new CssElementType("CSS_DECLARATION_BLOCK");
  IElementType CSS_DECLARATION = new CssElementType("CSS_DECLARATION");
  IElementType CSS_TERM_LIST = new CssElementType("CSS_TERM_LIST");
  IElementType CSS_TERM = new CssElementType("CSS_TERM");
  IElementType CSS_FUNCTION = new CssElementType("CSS_FUNCTION");
  IElementType CSS_STRING = new CssElementType("CSS_STRING");
  IElementType CSS_MEDIA = new CssElementType("CSS_MEDIA");
  IElementType CSS_MEDIA_QUERY_LIST = new CssElementType("CSS_MEDIA_QUERY_LIST");
  IElementType CSS_MEDIA_QUERY = new CssElementType("CSS_MEDIA_QUERY");
  IElementType CSS_MEDIA_EXPRESSION = new CssElementType("CSS_MEDIA_EXPRESSION");
  IElementType CSS_MEDIA_FEATURE = new CssElementType("CSS_MEDIA_FEATURE");
  IElementType CSS_KEYFRAMES_RULE = new CssElementType("CSS_KEYFRAMES_RULE");
  IElementType CSS_GENERIC_AT_RULE = new CssElementType("CSS_GENERIC_AT_RULE");
  IElementType CSS_NAMESPACE_LIST = new CssElementType("CSS_NAMESPACE_LIST");
  IElementType CSS_SUPPORTS = new CssElementType("CSS_SUPPORTS");
  IElementType CSS_VIEWPORT = new CssElementType("CSS_VIEWPORT");

  TokenSet COMMENTS = TokenSet.create(CSS_COMMENT, CSS_HACK);
  TokenSet WHITESPACES = TokenSet.create(TokenType.WHITE_SPACE);
  TokenSet NAME_TOKEN_TYPES = TokenSet.create(CSS_IDENT, CSS_FUNCTION_TOKEN);
}

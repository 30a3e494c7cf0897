/*
 * Defines the text-attribute keys that the Sass and SCSS highlighters hand to the editor's colour
 * scheme. The first group is created with no fallback, so each shows only what a scheme sets for
 * its own SASS_ name. The second group passes a key from the first group as its fallback. A
 * Sass-only construct therefore takes the colour of that base key until a scheme gives it one of
 * its own. The fallback keys must stay below their bases: static fields initialise in textual
 * order, and a forward reference by simple name in an initialiser does not compile.
 */
package org.jetbrains.plugins.sass.highlighting;

import com.intellij.openapi.editor.colors.TextAttributesKey;

/**
 * The colourings of Sass and SCSS: those CSS has, and the Sass ones, which fall back to a CSS one.
 */
public final class SassScssHighlightingColors {
  /**
   * The string passed in is the key's external name, which colour schemes and saved settings refer
   * to. Renaming it drops any colour a user has already set for that key.
   */
  public static final TextAttributesKey BAD_CHARACTER = TextAttributesKey.createTextAttributesKey("SASS_BAD_CHARACTER");
  public static final TextAttributesKey BRACES = TextAttributesKey.createTextAttributesKey("SASS_BRACES");
  public static final TextAttributesKey BRACKETS = TextAttributesKey.createTextAttributesKey("SASS_BRACKETS");
  public static final TextAttributesKey COLON = TextAttributesKey.createTextAttributesKey("SASS_COLON");
  public static final TextAttributesKey COLOR = TextAttributesKey.createTextAttributesKey("SASS_COLOR");
  public static final TextAttributesKey COMMA = TextAttributesKey.createTextAttributesKey("SASS_COMMA");
  public static final TextAttributesKey COMMENT = TextAttributesKey.createTextAttributesKey("SASS_COMMENT");
  public static final TextAttributesKey DOT = TextAttributesKey.createTextAttributesKey("SASS_DOT");
  public static final TextAttributesKey FUNCTION = TextAttributesKey.createTextAttributesKey("SASS_FUNCTION");
  public static final TextAttributesKey IDENTIFIER = TextAttributesKey.createTextAttributesKey("SASS_IDENTIFIER");
  public static final TextAttributesKey ID_SELECTOR = TextAttributesKey.createTextAttributesKey("SASS_ID_SELECTOR");
  public static final TextAttributesKey CLASS_NAME = TextAttributesKey.createTextAttributesKey("SASS_CLASS_NAME");
  public static final TextAttributesKey ATTRIBUTE_NAME = TextAttributesKey.createTextAttributesKey("SASS_ATTRIBUTE_NAME");
  public static final TextAttributesKey IMPORTANT = TextAttributesKey.createTextAttributesKey("SASS_IMPORTANT");
  public static final TextAttributesKey KEYWORD = TextAttributesKey.createTextAttributesKey("SASS_KEYWORD");
  public static final TextAttributesKey NUMBER = TextAttributesKey.createTextAttributesKey("SASS_NUMBER");
  public static final TextAttributesKey OPERATORS = TextAttributesKey.createTextAttributesKey("SASS_OPERATORS");
  public static final TextAttributesKey PARENTHESES = TextAttributesKey.createTextAttributesKey("SASS_PARENTHESES");
  public static final TextAttributesKey PROPERTY_NAME = TextAttributesKey.createTextAttributesKey("SASS_PROPERTY_NAME");
  public static final TextAttributesKey PROPERTY_VALUE = TextAttributesKey.createTextAttributesKey("SASS_PROPERTY_VALUE");
  public static final TextAttributesKey PSEUDO = TextAttributesKey.createTextAttributesKey("SASS_PSEUDO");
  public static final TextAttributesKey SEMICOLON = TextAttributesKey.createTextAttributesKey("SASS_SEMICOLON");
  public static final TextAttributesKey STRING = TextAttributesKey.createTextAttributesKey("SASS_STRING");
  public static final TextAttributesKey TAG_NAME = TextAttributesKey.createTextAttributesKey("SASS_TAG_NAME");
  public static final TextAttributesKey UNICODE_RANGE = TextAttributesKey.createTextAttributesKey("SASS_UNICODE_RANGE");
  public static final TextAttributesKey URL = TextAttributesKey.createTextAttributesKey("SASS_URL");

  /**
   * Until a scheme sets SASS_VARIABLE, a variable is drawn with whatever IDENTIFIER resolves to,
   * so recolouring identifiers recolours variables as well.
   */
  public static final TextAttributesKey VARIABLE = TextAttributesKey.createTextAttributesKey("SASS_VARIABLE", IDENTIFIER);
  /**
   * Mixins inherit the FUNCTION colour in the same way, and interpolation inherits the BRACES
   * colour.
   */
  public static final TextAttributesKey MIXIN = TextAttributesKey.createTextAttributesKey("SASS_MIXIN", FUNCTION);
  public static final TextAttributesKey INTERPOLATION = TextAttributesKey.createTextAttributesKey("SASS_INTERPOLATION", BRACES);
  /**
   * EXTEND falls back to KEYWORD, so it looks like any other keyword unless a scheme sets it.
   */
  public static final TextAttributesKey EXTEND = TextAttributesKey.createTextAttributesKey("SASS_EXTEND", KEYWORD);
  /**
   * DEFAULT, GLOBAL and OPTIONAL all fall back to IMPORTANT, so by default all three look like it.
   * Giving one of them its own colour in a scheme leaves the other two on IMPORTANT.
   */
  public static final TextAttributesKey DEFAULT = TextAttributesKey.createTextAttributesKey("SASS_DEFAULT", IMPORTANT);
  public static final TextAttributesKey GLOBAL = TextAttributesKey.createTextAttributesKey("SASS_GLOBAL", IMPORTANT);
  public static final TextAttributesKey OPTIONAL = TextAttributesKey.createTextAttributesKey("SASS_OPTIONAL", IMPORTANT);
}

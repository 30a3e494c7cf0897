/*
 * Gives the indented-syntax parser one set of names for its tree nodes. Most constants are aliases
 * of SCSSElementTypes or CssElementTypes objects rather than new types. Because an alias is the
 * same object, code that checks a node against the SCSS or CSS type also matches the Sass node.
 * Only five types are created here: TERM_LIST, SASS_STYLESHEET and the three lazy types at the
 * end.
 */
package org.jetbrains.plugins.sass.psi;

import com.intellij.psi.css.impl.CssElementTypes;
import com.intellij.psi.css.impl.util.CssStylesheetLazyElementType;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.ILazyParseableElementType;

import org.jetbrains.plugins.sass.SASSLanguage;
import org.jetbrains.plugins.scss.SCSSElementTypes;

/**
 * The nodes of the indented syntax. A construct that SCSS has too is the SCSS type.
 */
public interface SASSElementTypes {
  IElementType AT_ROOT = SCSSElementTypes.SCSS_AT_ROOT;
  IElementType AT_ROOT_QUERY = SCSSElementTypes.SCSS_AT_ROOT_QUERY;
  IElementType AT_ROOT_QUERY_VALUE = SCSSElementTypes.SCSS_AT_ROOT_QUERY_VALUE;
  IElementType CONTENT_STATEMENT = SCSSElementTypes.SCSS_CONTENT_STATEMENT;
  IElementType DEBUG_STATEMENT = SCSSElementTypes.SCSS_DEBUG_STATEMENT;
  IElementType WARN_STATEMENT = SCSSElementTypes.SCSS_WARN_STATEMENT;
  IElementType ERROR_STATEMENT = SCSSElementTypes.SCSS_ERROR_STATEMENT;
  IElementType EACH_STATEMENT = SCSSElementTypes.SCSS_EACH_STATEMENT;
  IElementType FOR_STATEMENT = SCSSElementTypes.SCSS_FOR_STATEMENT;
  IElementType IF_STATEMENT = SCSSElementTypes.SCSS_IF_STATEMENT;
  IElementType WHILE_STATEMENT = SCSSElementTypes.SCSS_WHILE_STATEMENT;
  /**
   * Some names differ from their targets: EXTEND is the SCSS extend statement, and MIXIN below is
   * the mixin declaration node, not an include.
   */
  IElementType EXTEND = SCSSElementTypes.SCSS_EXTEND_STATEMENT;
  IElementType RETURN_STATEMENT = SCSSElementTypes.SCSS_RETURN_STATEMENT;
  IElementType FUNCTION_DECLARATION = SCSSElementTypes.SCSS_FUNCTION_DECLARATION;
  IElementType MIXIN = SCSSElementTypes.SCSS_MIXIN_DECLARATION;
  IElementType PROPERTY_RULESET = SCSSElementTypes.SCSS_PROPERTY_RULESET;
  IElementType INCLUDE = SCSSElementTypes.SCSS_INCLUDE;
  IElementType INTERPOLATION = SCSSElementTypes.SCSS_INTERPOLATION;
  IElementType MAP = SCSSElementTypes.MAP;
  IElementType MAP_ENTRY = SCSSElementTypes.MAP_ENTRY;
  IElementType PARAMETER = SCSSElementTypes.PARAMETER;
  IElementType PARAMETER_LIST = SCSSElementTypes.PARAMETER_LIST;
  IElementType PLACEHOLDER_SELECTOR = SCSSElementTypes.SCSS_PLACEHOLDER_SELECTOR;
  IElementType SASS_FORWARD_AT_RULE = SCSSElementTypes.SCSS_FORWARD_AT_RULE;
  IElementType SASS_USE_AS = SCSSElementTypes.SCSS_USE_AS;
  IElementType SASS_USE_AT_RULE = SCSSElementTypes.SCSS_USE_AT_RULE;
  IElementType SASS_USE_WITH = SCSSElementTypes.SCSS_USE_WITH;
  IElementType VARIABLE = SCSSElementTypes.SCSS_VARIABLE;
  IElementType VARIABLE_DECLARATION = SCSSElementTypes.SCSS_VARIABLE_DECLARATION;
  /**
   * EXPRESSION is the SCSS operation node, so an expression the Sass parser builds has the same
   * node type as an SCSS operation.
   */
  IElementType EXPRESSION = SCSSElementTypes.SCSS_OPERATION;

  /**
   * Declarations and rulesets are the plain CSS nodes, so CSS-side code handles them with no
   * Sass-specific case.
   */
  IElementType DECLARATION = CssElementTypes.CSS_DECLARATION;
  IElementType RULESET = CssElementTypes.CSS_RULESET;
  /**
   * TERM_LIST and SASS_STYLESHEET are new objects, so no SCSS or CSS type check matches them.
   */
  IElementType TERM_LIST = new IElementType("TERM_LIST");
  IElementType SASS_STYLESHEET = new IElementType("SASS_STYLESHEET");

  /** Blocks and the stylesheet, parsed apart from the rest of the file. */
  ILazyParseableElementType DECLARATION_BLOCK = new ILazyParseableElementType("DECLARATION_BLOCK", SASSLanguage.INSTANCE);
  /**
   * FUNCTION_BODY is a Sass type separate from SCSS_FUNCTION_BODY, so a check against the SCSS
   * type misses it. SCSSRulesetBlock lists it alongside DECLARATION_BLOCK as an indented body.
   */
  ILazyParseableElementType FUNCTION_BODY = new ILazyParseableElementType("FUNCTION_BODY", SASSLanguage.INSTANCE);
  /**
   * Holds the lazily parsed stylesheet, tied to SASSLanguage; SCSS has its own
   * SCSS_LAZY_STYLESHEET.
   */
  CssStylesheetLazyElementType SASS_LAZY_STYLESHEET = new CssStylesheetLazyElementType("SASS_LAZY_STYLESHEET", SASSLanguage.INSTANCE);
}

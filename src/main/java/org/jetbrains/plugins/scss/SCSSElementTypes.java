/*
 * Creates the node types of the SCSS tree. SASSElementTypes reuses most of them under its own
 * names, so both syntaxes build the same node objects for the constructs they share. The two lazy
 * types at the end carry SCSSLanguage, and their content is parsed separately from the rest of the
 * file when it is first needed.
 */
package org.jetbrains.plugins.scss;

import com.intellij.psi.css.impl.util.CssStylesheetLazyElementType;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.ILazyParseableElementType;

public interface SCSSElementTypes {
    /**
     * Each constant is a distinct object, and type checks compare identity rather than the debug
     * string, so two types with the same name would still differ.
     */
    IElementType MAP = new IElementType("MAP");
    IElementType MAP_ENTRY = new IElementType("MAP_ENTRY");
    IElementType PARAMETER = new IElementType("PARAMETER");
    IElementType PARAMETER_LIST = new IElementType("PARAMETER_LIST");
    IElementType SCSS_AT_ROOT = new IElementType("SCSS_AT_ROOT");
    IElementType SCSS_AT_ROOT_QUERY = new IElementType("SCSS_AT_ROOT_QUERY");
    IElementType SCSS_AT_ROOT_QUERY_VALUE = new IElementType("SCSS_AT_ROOT_QUERY_VALUE");
    IElementType SCSS_CONTENT_STATEMENT = new IElementType("SCSS_CONTENT_STATEMENT");
    IElementType SCSS_DEBUG_STATEMENT = new IElementType("SCSS_DEBUG_STATEMENT");
    IElementType SCSS_WARN_STATEMENT = new IElementType("SCSS_WARN_STATEMENT");
    IElementType SCSS_ERROR_STATEMENT = new IElementType("SCSS_ERROR_STATEMENT");
    IElementType SCSS_EACH_STATEMENT = new IElementType("SCSS_EACH_STATEMENT");
    IElementType SCSS_FOR_STATEMENT = new IElementType("SCSS_FOR_STATEMENT");
    IElementType SCSS_IF_STATEMENT = new IElementType("SCSS_IF_STATEMENT");
    IElementType SCSS_WHILE_STATEMENT = new IElementType("SCSS_WHILE_STATEMENT");
    IElementType SCSS_EXTEND_STATEMENT = new IElementType("SCSS_EXTEND_STATEMENT");
    IElementType SCSS_RETURN_STATEMENT = new IElementType("SCSS_RETURN_STATEMENT");
    IElementType SCSS_FORWARD_AT_RULE = new IElementType("SCSS_FORWARD_AT_RULE");
    IElementType SCSS_USE_AS = new IElementType("SCSS_USE_AS");
    IElementType SCSS_USE_AT_RULE = new IElementType("SCSS_USE_AT_RULE");
    IElementType SCSS_USE_WITH = new IElementType("SCSS_USE_WITH");
    IElementType SCSS_FUNCTION_DECLARATION = new IElementType("SCSS_FUNCTION_DECLARATION");
    IElementType SCSS_MIXIN_DECLARATION = new IElementType("SCSS_MIXIN_DECLARATION");
    IElementType SCSS_INTERPOLATION = new IElementType("SCSS_INTERPOLATION");
    /**
     * SCSS_PARENTHESIS_EXPRESSION and SCSS_STYLESHEET have no alias in SASSElementTypes.
     */
    IElementType SCSS_PARENTHESIS_EXPRESSION = new IElementType("SCSS_PARENTHESIS_EXPRESSION");
    IElementType SCSS_PLACEHOLDER_SELECTOR = new IElementType("SCSS_PLACEHOLDER_SELECTOR");
    IElementType SCSS_PROPERTY_RULESET = new IElementType("SCSS_PROPERTY_RULESET");
    IElementType SCSS_STYLESHEET = new IElementType("SCSS_STYLESHEET");
    IElementType SCSS_VARIABLE_DECLARATION = new IElementType("SCSS_VARIABLE_DECLARATION");
    /**
     * Includes get their own formatter block, ScssIncludeBlock.
     */
    IElementType SCSS_INCLUDE = new IElementType("SCSS_INCLUDE");
    IElementType SCSS_VARIABLE = new IElementType("SCSS_VARIABLE");
    IElementType SCSS_OPERATION = new IElementType("SCSS_OPERATION");

    /** A function body, parsed apart from the rest of the file. */
    ILazyParseableElementType SCSS_FUNCTION_BODY = new ILazyParseableElementType("SCSS_FUNCTION_BODY", SCSSLanguage.INSTANCE);
    /**
     * Holds the lazily parsed SCSS stylesheet; Sass uses SASS_LAZY_STYLESHEET instead.
     */
    CssStylesheetLazyElementType SCSS_LAZY_STYLESHEET = new CssStylesheetLazyElementType("SCSS_LAZY_STYLESHEET", SCSSLanguage.INSTANCE);
}

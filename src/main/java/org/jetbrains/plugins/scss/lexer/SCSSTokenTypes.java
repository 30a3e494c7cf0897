/*
 * Defines the SCSS token types and token sets shared by the SCSS lexers. Each constant is created
 * once when the interface initialises, and the highlighting lexer compares tokens by identity, so
 * these instances must be reused rather than recreated. The sets group tokens for keyword
 * highlighting, interpolated identifiers and comments.
 */
package org.jetbrains.plugins.scss.lexer;

import com.intellij.psi.css.impl.CssElementTypes;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;

import org.jetbrains.plugins.scss.SCSSCommentTokenType;
import org.jetbrains.plugins.scss.SCSSTokenType;

public interface SCSSTokenTypes
{

	IElementType FUNCTION_KEYWORD = new SCSSTokenType("SCSS_FUNCTION_KEYWORD");

	// tokens
	IElementType RETURN = new SCSSTokenType("SCSS_RETURN");
	IElementType VARIABLE = new SCSSTokenType("SCSS_VARIABLE");

	IElementType INCLUDE = new SCSSTokenType("SCSS_INCLUDE");
	IElementType MIXIN = new SCSSTokenType("SCSS_MIXIN");

	IElementType IF = new SCSSTokenType("SCSS_IF");
	IElementType ELSE = new SCSSTokenType("SCSS_ELSE");
	IElementType WHILE = new SCSSTokenType("SCSS_WHILE");
	IElementType FOR = new SCSSTokenType("SCSS_FOR");
	IElementType EACH = new SCSSTokenType("SCSS_EACH");

	IElementType EXTEND = new SCSSTokenType("SCSS_EXTEND");

	IElementType WARN = new SCSSTokenType("SCSS_WARN");
	IElementType ERROR = new SCSSTokenType("SCSS_ERROR");
	IElementType DEBUG = new SCSSTokenType("SCSS_DEBUG");

	IElementType USE = new SCSSTokenType("SCSS_USE");

	IElementType FORWARD = new SCSSTokenType("SCSS_FORWARD");

	// contextual tokens
	IElementType KEYWORD = new SCSSTokenType("SCSS_KEYWORD");

	// variable flag
	IElementType DEFAULT = new SCSSTokenType("SCSS_DEFAULT");

	IElementType AT_ROOT_SYM = new SCSSTokenType("SCSS_AT_ROOT");
	IElementType GLOBAL = new SCSSTokenType("SCSS_GLOBAL_FLAG");
	IElementType OPTIONAL = new SCSSTokenType("SCSS_OPTIONAL_FLAG");

	IElementType DYNAMIC = new SCSSTokenType("SCSS_DYNAMIC_FLAG");

	/**
	 * The highlighting lexer reports and caches any token in this set as is; tokens such as
	 * INCLUDE, MIXIN, EXTEND or the flag tokens are not members, so they do not take that path.
	 */
	TokenSet KEYWORDS = TokenSet.create(IF, ELSE, WHILE, FOR, WARN, ERROR, DEBUG, USE, FORWARD, EACH, RETURN,
		AT_ROOT_SYM, FUNCTION_KEYWORD, KEYWORD);

	IElementType COMMENT = new SCSSCommentTokenType("SCSS_COMMENT");

	IElementType EQQ = new SCSSTokenType("SCSS_EQQ");
	IElementType NEQ = new SCSSTokenType("SCSS_NEQ");
	IElementType GE = new SCSSTokenType("SCSS_GE");

	IElementType LT = new SCSSTokenType("SCSS_LT");
	IElementType LE = new SCSSTokenType("SCSS_LE");

	IElementType AMPERSAND = new SCSSTokenType("SCSS_AMPERSAND");

	IElementType AND = new SCSSTokenType("SCSS_AND");
	IElementType OR = new SCSSTokenType("SCSS_OR");

	IElementType NOT = new SCSSTokenType("SCSS_NOT");

	IElementType CONTENT = new SCSSTokenType("SCSS_CONTENT");

	IElementType HASH_SIGN = new SCSSTokenType("HASH_SIGN");
	IElementType UNDERSCORE = new SCSSTokenType("UNDERSCORE");

	IElementType INTERPOLATION_PREFIX = new SCSSTokenType("SCSS_INTERPOLATION_PREFIX");
	IElementType INTERPOLATION_SUFFIX = new SCSSTokenType("SCSS_INTERPOLATION_SUFFIX");


	// "In place of an identifier, a single element can be an interpolant, surrounded by #{}"
	TokenSet IDENT_AND_INTERPOLATION = TokenSet.create(
		CssElementTypes.CSS_IDENT,
		OR,
		AND,
		INTERPOLATION_PREFIX,
		UNDERSCORE,
		NOT,

		// "One other exception is the & element in SassScript, which represents the parent selector."
		AMPERSAND);

	// "Digits and hyphens must come either before interpolation or after the entire compound element."
	TokenSet ELEMENTS_AFTER_INTERPOLATION = TokenSet.create(CssElementTypes.CSS_NUMBER, CssElementTypes.CSS_MINUS);

	/**
	 * Merges the CSS comment tokens with the SCSS comment token, so code skipping comments treats
	 * both kinds alike.
	 */
	TokenSet COMMENTS = TokenSet.orSet(CssElementTypes.COMMENTS, TokenSet.create(SCSSTokenTypes.COMMENT));
}

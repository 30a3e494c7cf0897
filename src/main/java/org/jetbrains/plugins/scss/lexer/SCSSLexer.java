/*
 * Turns SCSS text into tokens: start records the range and initial state, and each advance runs
 * lex at the previous token's end under the state that token left in myNextState. Since all
 * context lives in that int, lexing can resume at any token boundary from getState alone. lex
 * tries its cases in a fixed order, and its helpers set myTokenEnd and, for split strings, add a
 * quote code to myNextState.
 */
package org.jetbrains.plugins.scss.lexer;

import com.intellij.lexer.Lexer;
import com.intellij.psi.TokenType;
import com.intellij.psi.css.impl.CssElementTypes;
import com.intellij.psi.tree.IElementType;

import java.util.Locale;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * SCSS lexer: CSS tokens as CSS token types, the SCSS tokens as SCSSTokenTypes.
 * <p>
 * The state packs the interpolations open around a token, two bits each with the innermost
 * lowest (1: opened outside a string, 2: inside "...", 3: inside '...'), above two bits that
 * name the string a token continues (1: "...", 2: '...'). Strings are split around "#{...}".
 */
public class SCSSLexer extends Lexer
{
	/**
	 * Keyed by the lowercase name without "@"; names ending in "keyframes" are caught before this
	 * lookup, and unknown names give CSS_ATKEYWORD.
	 */
	private static final Map<String, IElementType> AT_KEYWORDS = Map.ofEntries(
		Map.entry("import", CssElementTypes.CSS_IMPORT_SYM),
		Map.entry("media", CssElementTypes.CSS_MEDIA_SYM),
		Map.entry("mixin", SCSSTokenTypes.MIXIN),
		Map.entry("include", SCSSTokenTypes.INCLUDE),
		Map.entry("function", SCSSTokenTypes.FUNCTION_KEYWORD),
		Map.entry("return", SCSSTokenTypes.RETURN),
		Map.entry("if", SCSSTokenTypes.IF),
		Map.entry("else", SCSSTokenTypes.ELSE),
		Map.entry("each", SCSSTokenTypes.EACH),
		Map.entry("for", SCSSTokenTypes.FOR),
		Map.entry("while", SCSSTokenTypes.WHILE),
		Map.entry("extend", SCSSTokenTypes.EXTEND),
		Map.entry("warn", SCSSTokenTypes.WARN),
		Map.entry("error", SCSSTokenTypes.ERROR),
		Map.entry("debug", SCSSTokenTypes.DEBUG),
		Map.entry("use", SCSSTokenTypes.USE),
		Map.entry("forward", SCSSTokenTypes.FORWARD),
		Map.entry("content", SCSSTokenTypes.CONTENT),
		Map.entry("at-root", SCSSTokenTypes.AT_ROOT_SYM));

	/**
	 * Matched only when the word follows "!" directly, while "!important" may have whitespace in
	 * between.
	 */
	private static final Map<String, IElementType> FLAGS = Map.of(
		"default", SCSSTokenTypes.DEFAULT,
		"global", SCSSTokenTypes.GLOBAL,
		"dynamic", SCSSTokenTypes.DYNAMIC,
		"optional", SCSSTokenTypes.OPTIONAL);

	/**
	 * Exact, case-sensitive matches for a whole identifier, so "AND" stays an identifier.
	 */
	private static final Map<String, IElementType> WORDS = Map.of(
		"and", SCSSTokenTypes.AND,
		"or", SCSSTokenTypes.OR,
		"not", SCSSTokenTypes.NOT,
		"_", SCSSTokenTypes.UNDERSCORE);

	/**
	 * Parallel to SINGLE_TYPES by index, so the two must change together.
	 */
	private static final String SINGLE_CHARS = "{()[];:,.*/+~|%&";
	private static final IElementType[] SINGLE_TYPES = {
		CssElementTypes.CSS_LBRACE, CssElementTypes.CSS_LPAREN, CssElementTypes.CSS_RPAREN, CssElementTypes.CSS_LBRACKET,
		CssElementTypes.CSS_RBRACKET, CssElementTypes.CSS_SEMICOLON, CssElementTypes.CSS_COLON, CssElementTypes.CSS_COMMA,
		CssElementTypes.CSS_PERIOD, CssElementTypes.CSS_ASTERISK, CssElementTypes.CSS_SLASH, CssElementTypes.CSS_PLUS,
		CssElementTypes.CSS_TILDA, CssElementTypes.CSS_PIPE, CssElementTypes.CSS_PERCENT, SCSSTokenTypes.AMPERSAND};

	/**
	 * Parallel to ATTRIBUTE_OPERATORS: "^=" begins-with, "$=" ends-with, "*=" contains, "|="
	 * dash-match, "~=" includes.
	 */
	private static final String ATTRIBUTE_OPERATOR_CHARS = "^$*|~";
	private static final IElementType[] ATTRIBUTE_OPERATORS = {
		CssElementTypes.CSS_BEGINS_WITH, CssElementTypes.CSS_ENDS_WITH, CssElementTypes.CSS_CONTAINS, CssElementTypes.CSS_DASHMATCH,
		CssElementTypes.CSS_INCLUDES};

	protected CharSequence myBuffer;
	protected int myBufferEnd;
	private int myTokenStart;
	protected int myTokenEnd;
	private IElementType myTokenType;
	protected int myState;
	/**
	 * myState is the state at the current token's start, which getState reports; this is the state
	 * lex computed for the following token, moved over by advance.
	 */
	protected int myNextState;

	@Override
	public void start(@NotNull CharSequence buffer, int startOffset, int endOffset, int initialState)
	{
		myBuffer = buffer;
		myBufferEnd = endOffset;
		myTokenEnd = startOffset;
		myNextState = initialState;
		advance();
	}

	@Override
	public void advance()
	{
		myState = myNextState;
		myTokenStart = myTokenEnd;
		myTokenType = myTokenStart < myBufferEnd ? lex(myTokenStart) : null;
	}

	/**
	 * Reads the token at i: sets myTokenEnd and myNextState.
	 */
	protected IElementType lex(int i)
	{
		// Example: state 8 is stack 2, one interpolation opened inside "...", with no continued
		// string.
		final int stack = myState >> 2;
		final int continuedString = myState & 3;
		myNextState = stack << 2;
		final char c = myBuffer.charAt(i);
		if (c == '#' && charAt(i + 1) == '{')
		{
			myTokenEnd = i + 2;
			// Pushes continuedString + 1 as the innermost entry; the 0xFF mask keeps the whole
			// state within 8 bits.
			myNextState = (stack << 2 | continuedString + 1) << 2 & 0xFF;
			return SCSSTokenTypes.INTERPOLATION_PREFIX;
		}
		if (continuedString != 0)
		{
			return string(continuedString == 1 ? '"' : '\'', i);
		}
		// Only an open interpolation makes "}" its suffix; otherwise it falls through to
		// CSS_RBRACE.
		if (c == '}' && stack != 0)
		{
			myTokenEnd = i + 1;
			// Pops the innermost entry and turns it back into a continued string: 1 gives none, 2
			// gives "..." and 3 gives '...'. Trace for "a#{$b}c" in double quotes: the first part
			// leaves state 1, "#{" makes it 8, "$b" keeps 8, and this "}" yields 1, so "c" and the
			// closing quote are read as the string's rest.
			myNextState = (stack >> 2) << 2 | (stack & 3) - 1;
			return SCSSTokenTypes.INTERPOLATION_SUFFIX;
		}
		if (Character.isWhitespace(c))
		{
			int j = i;
			while (j < myBufferEnd && Character.isWhitespace(myBuffer.charAt(j))) j++;
			myTokenEnd = j;
			return TokenType.WHITE_SPACE;
		}
		if (c == '/' && charAt(i + 1) == '*')
		{
			final int end = indexOf("*/", i + 2);
			myTokenEnd = end < 0 ? myBufferEnd : end + 2;
			return CssElementTypes.CSS_COMMENT;
		}
		if (c == '/' && charAt(i + 1) == '/')
		{
			final int end = indexOf("\n", i);
			myTokenEnd = end < 0 ? myBufferEnd : end;
			return SCSSTokenTypes.COMMENT;
		}
		if (c == '"' || c == '\'')
		{
			return string(c, i + 1);
		}
		// A "$" without a name character after it falls through to the later cases, where "$="
		// becomes CSS_ENDS_WITH.
		if (c == '$' && isNameChar(charAt(i + 1)))
		{
			myTokenEnd = nameEnd(i + 1);
			return SCSSTokenTypes.VARIABLE;
		}
		if (c == '@' && isNameChar(charAt(i + 1)))
		{
			myTokenEnd = nameEnd(i + 1);
			final String name = text(i + 1).toLowerCase(Locale.ROOT);
			// Lowercased first, so "@MEDIA" is CSS_MEDIA_SYM, and any name ending in "keyframes",
			// such as "-webkit-keyframes", is CSS_KEYFRAMES_SYM.
			return name.endsWith("keyframes") ? CssElementTypes.CSS_KEYFRAMES_SYM
			                                  : AT_KEYWORDS.getOrDefault(name, CssElementTypes.CSS_ATKEYWORD);
		}
		if (c == '!')
		{
			return exclamation(i);
		}
		// Before the identifier case so that "10px" is one number token rather than digits and a
		// name.
		if (isNumberStart(i))
		{
			return number(i);
		}
		// A "-" joins the number only at buffer offset 0 or after "(", ",", ":" or whitespace:
		// "2-1" gives NUMBER, MINUS, NUMBER, while "(-1" gives one number "-1" whose token still
		// starts at the "-".
		if (c == '-' && isNumberStart(i + 1) &&
		    (i == 0 || "(,:".indexOf(myBuffer.charAt(i - 1)) >= 0 || Character.isWhitespace(myBuffer.charAt(i - 1))))
		{
			return number(i + 1);
		}
		if ((c == 'u' || c == 'U') && charAt(i + 1) == '+' && isUnicodeRangeChar(charAt(i + 2)))
		{
			int j = i + 2;
			while (isUnicodeRangeChar(charAt(j)) || charAt(j) == '-' && isUnicodeRangeChar(charAt(j + 1))) j++;
			myTokenEnd = j;
			return CssElementTypes.CSS_UNICODE_RANGE;
		}
		// Names may start with an escape or with "-" before a name start or a second "-", so "--x"
		// and "-moz-x" are identifiers while "- x" is not.
		if (isNameStart(c) || c == '\\' || c == '-' && (isNameStart(charAt(i + 1)) || charAt(i + 1) == '-'))
		{
			return identifier(i);
		}
		if (c == '#' && isNameChar(charAt(i + 1)))
		{
			myTokenEnd = nameEnd(i + 1);
			return CssElementTypes.CSS_HASH;
		}
		myTokenEnd = i + 1;
		final char next = charAt(i + 1);
		if (next == '=' && ATTRIBUTE_OPERATOR_CHARS.indexOf(c) >= 0)
		{
			return pair(ATTRIBUTE_OPERATORS[ATTRIBUTE_OPERATOR_CHARS.indexOf(c)]);
		}
		switch (c)
		{
			case '#':
				// In "##{$id}" the first "#" is HASH_SIGN, leaving the next "#{" to open an
				// interpolation.
				return charAt(i + 1) == '#' && charAt(i + 2) == '{' ? SCSSTokenTypes.HASH_SIGN : CssElementTypes.CSS_BAD_CHARACTER;
			case '}':
				return CssElementTypes.CSS_RBRACE;
			case '-':
				return CssElementTypes.CSS_MINUS;
			case '>':
				return next == '=' ? pair(SCSSTokenTypes.GE) : CssElementTypes.CSS_GT;
			case '<':
				return next == '=' ? pair(SCSSTokenTypes.LE) : SCSSTokenTypes.LT;
			case '=':
				return next == '=' ? pair(SCSSTokenTypes.EQQ) : CssElementTypes.CSS_EQ;
		}
		final int single = SINGLE_CHARS.indexOf(c);
		return single >= 0 ? SINGLE_TYPES[single] : CssElementTypes.CSS_BAD_CHARACTER;
	}

	/**
	 * A string part from i up to the closing quote, the end of the line, or the "#{" that
	 * splits it.
	 */
	private IElementType string(char quote, int i)
	{
		int j = i;
		while (j < myBufferEnd)
		{
			final char c = myBuffer.charAt(j);
			if (c == quote)
			{
				j++;
				break;
			}
			// An unclosed string ends before the newline, so it never spans lines.
			if (c == '\n')
			{
				break;
			}
			if (c == '#' && charAt(j + 1) == '{')
			{
				// The quote code waits in myNextState; the following "#{" token pushes it so the
				// string can resume when that interpolation closes.
				myNextState |= quote == '"' ? 1 : 2;
				break;
			}
			// A backslash skips the escaped character, so an escaped quote does not close the
			// string; this can step past the end, hence the clamp below.
			j += c == '\\' ? 2 : 1;
		}
		myTokenEnd = Math.min(j, myBufferEnd);
		return CssElementTypes.CSS_STRING_TOKEN;
	}

	private IElementType exclamation(int i)
	{
		if (charAt(i + 1) == '=')
		{
			myTokenEnd = i + 2;
			return SCSSTokenTypes.NEQ;
		}
		int j = i + 1;
		while (j < myBufferEnd && Character.isWhitespace(myBuffer.charAt(j))) j++;
		final int end = nameEnd(j);
		final String word = myBuffer.subSequence(j, end).toString().toLowerCase(Locale.ROOT);
		myTokenEnd = end;
		if (word.equals("important"))
		{
			return CssElementTypes.CSS_IMPORTANT;
		}
		// j == i + 1 means no whitespace: "!default" is a flag, "! default" is not.
		if (j == i + 1 && FLAGS.containsKey(word))
		{
			return FLAGS.get(word);
		}
		// Unknown or spaced-out words leave "!" as a one-character bad token, and the word is
		// lexed again on its own.
		myTokenEnd = i + 1;
		return CssElementTypes.CSS_BAD_CHARACTER;
	}

	private boolean isNumberStart(int i)
	{
		return Character.isDigit(charAt(i)) || charAt(i) == '.' && Character.isDigit(charAt(i + 1));
	}

	/**
	 * Digits with an optional fraction and unit, as in "10", "1.5em" or ".5s"; a "-" that starts a
	 * term is read before them, as in "-1px". A percent sign stays a token of its own.
	 */
	private IElementType number(int i)
	{
		int j = i;
		while (Character.isDigit(charAt(j))) j++;
		if (charAt(j) == '.' && Character.isDigit(charAt(j + 1)))
		{
			j++;
			while (Character.isDigit(charAt(j))) j++;
		}
		while (Character.isLetter(charAt(j))) j++;
		myTokenEnd = j;
		return CssElementTypes.CSS_NUMBER;
	}

	private IElementType identifier(int i)
	{
		final int end = nameEnd(i);
		myTokenEnd = end;
		final String name = text(i);
		if (charAt(end) == '(')
		{
			if (name.equalsIgnoreCase("url"))
			{
				int close = end + 1;
				for (char quote = 0; close < myBufferEnd && (quote != 0 || myBuffer.charAt(close) != ')'); close++)
				{
					final char q = myBuffer.charAt(close);
					// A quote opens only when none is open and only the same character closes it,
					// so a ")" inside quotes does not end the scan.
					quote = q == quote ? 0 : quote == 0 && (q == '"' || q == '\'') ? q : quote;
				}
				final String content = myBuffer.subSequence(end, close).toString();
				// The whole "url(...)" is one CSS_URL token only when that ")" exists and the text
				// has no "#{", "$" or newline; "url(a.png)" is one token, while "url($x)" leaves
				// just "url" as a function token.
				if (close < myBufferEnd && !content.contains("#{") && !content.contains("$") && !content.contains("\n"))
				{
					myTokenEnd = close + 1;
					return CssElementTypes.CSS_URL;
				}
			}
			return CssElementTypes.CSS_FUNCTION_TOKEN;
		}
		// "if" after "@else" becomes the IF keyword, so "@else if" reads as an else-if.
		if (name.equals("if") && isAfterElse(i))
		{
			return SCSSTokenTypes.IF;
		}
		return WORDS.getOrDefault(name, CssElementTypes.CSS_IDENT);
	}

	/**
	 * "if" is the if-keyword when "@else" and whitespace come right before it.
	 */
	private boolean isAfterElse(int i)
	{
		int j = i;
		while (j > 0 && Character.isWhitespace(myBuffer.charAt(j - 1))) j--;
		// j < i requires at least one whitespace character, and j >= 5 keeps the five-character
		// look-back inside the buffer.
		return j < i && j >= 5 && "@else".contentEquals(myBuffer.subSequence(j - 5, j));
	}

	private IElementType pair(IElementType type)
	{
		myTokenEnd++;
		return type;
	}

	private int nameEnd(int i)
	{
		int j = i;
		while (j < myBufferEnd)
		{
			final char c = myBuffer.charAt(j);
			if (c == '\\' && j + 1 < myBufferEnd)
			{
				j += 2;
			}
			else if (isNameChar(c))
			{
				j++;
			}
			else
			{
				break;
			}
		}
		return j;
	}

	private String text(int from)
	{
		return myBuffer.subSequence(from, myTokenEnd).toString();
	}

	protected int indexOf(String s, int from)
	{
		for (int j = from; j + s.length() <= myBufferEnd; j++)
		{
			if (s.contentEquals(myBuffer.subSequence(j, j + s.length())))
			{
				return j;
			}
		}
		return -1;
	}

	protected char charAt(int i)
	{
		// Past the range end this returns character 0, which matches none of the tests here, so
		// lookaheads need no bounds checks.
		return i < myBufferEnd ? myBuffer.charAt(i) : 0;
	}

	private static boolean isNameStart(char c)
	{
		return Character.isLetter(c) || c == '_' || c > 127;
	}

	private static boolean isNameChar(char c)
	{
		return isNameStart(c) || Character.isDigit(c) || c == '-';
	}

	private static boolean isUnicodeRangeChar(char c)
	{
		return Character.digit(c, 16) >= 0 || c == '?';
	}

	@Override
	public int getState()
	{
		return myState;
	}

	@Override
	public IElementType getTokenType()
	{
		return myTokenType;
	}

	@Override
	public int getTokenStart()
	{
		return myTokenStart;
	}

	@Override
	public int getTokenEnd()
	{
		return myTokenEnd;
	}

	@NotNull
	@Override
	public CharSequence getBufferSequence()
	{
		return myBuffer;
	}

	@Override
	public int getBufferEnd()
	{
		return myBufferEnd;
	}
}

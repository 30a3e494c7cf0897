/*
 * Highlighting lexer for SCSS that wraps the CSS highlighter lexer and adds SCSS keywords, brace
 * nesting and variable-declaration tracking. Its extra state is packed above bit 20 of the
 * inherited state integer, so restarting from a saved state restores brace depth and flags. A
 * second SCSS lexer over the same buffer serves look-ahead queries. advance updates the counters
 * from the current token before delegating, and getTokenType reclassifies tokens using one token
 * of look-ahead.
 */
package org.jetbrains.plugins.scss.lexer;

import com.intellij.lexer.Lexer;
import com.intellij.psi.css.impl.CssElementTypes;
import com.intellij.psi.css.impl.util.CssHighlighterLexer;
import com.intellij.psi.tree.IElementType;

import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.sass.psi.SASSTokenTypes;

public class SCSSHighlightingLexer extends CssHighlighterLexer
{

	/**
	 * A separate lexer instance, so peeking ahead never moves the delegate that produces the real
	 * tokens.
	 */
	@NotNull
	private final SCSSLexer lookAheadLexer;

	/**
	 * Count of open braces outside keyframes, kept at or above zero.
	 */
	private int blockNestingDepth = 0;

	private boolean myInVariableDeclaration = false;
	/**
	 * True when the token just left was a percent sign.
	 */
	private boolean myAfterPercent = false;

	/**
	 * Four bits of brace depth plus two flags: depth 3 inside a variable declaration packs as 0x13
	 * and is stored as 0x13 << 20.
	 */
	private static final int BLOCK_LEVEL_MASK = 0xF;
	private static final int IN_DECLARATION_FLAG = 0x10;
	private static final int AFTER_PERCENT_FLAG = 0x20;

	public SCSSHighlightingLexer(@NotNull Set<String> propertyValues)
	{
		super(new SCSSLexer(), propertyValues);
		lookAheadLexer = new SCSSLexer();
	}

	@Override
	protected void initState(final int initialState)
	{
		super.initState(initialState);
		// use upper 12 bits
		int state = initialState >> 20;
		blockNestingDepth = state & BLOCK_LEVEL_MASK;
		myInVariableDeclaration = (state & IN_DECLARATION_FLAG) != 0;
		myAfterPercent = (state & AFTER_PERCENT_FLAG) != 0;
	}

	@Override
	public int getState()
	{
		int state = 0;
		state |= (myAfterPercent ? AFTER_PERCENT_FLAG : 0);
		state |= (myInVariableDeclaration ? IN_DECLARATION_FLAG : 0);
		// Depth is capped at 15 so it cannot spill into the flag bits; deeper nesting is restored
		// as 15.
		state |= Math.min(blockNestingDepth, BLOCK_LEVEL_MASK);
		return super.getState() | (state << 20);
	}

	@Override
	public void start(@NotNull CharSequence buffer, int startOffset, int endOffset, int initialState)
	{
		super.start(buffer, startOffset, endOffset, initialState);
		// Restarted after super.start so it begins at the delegate's first token with the
		// delegate's state.
		lookAheadLexer.start(getDelegate().getBufferSequence(),
			getDelegate().getTokenStart(),
			getDelegate().getBufferEnd(),
			getDelegate().getState());
	}

	@Override
	public void advance()
	{
		final IElementType tokenType = getTokenType();
		// Braces opening or closing keyframes are not counted, which keeps keyframe selectors from
		// being treated as nested blocks.
		if (tokenType == CssElementTypes.CSS_LBRACE && !myAfterKeyframes)
		{
			blockNestingDepth++;
		}
		if (tokenType == CssElementTypes.CSS_RBRACE && !myInKeyframes)
		{
			if (blockNestingDepth > 0)
			{
				blockNestingDepth--;
			}
		}
		if (tokenType == SCSSTokenTypes.VARIABLE)
		{
			myInPropertyValue = true;
			// A variable token puts the lexer into a value context until the inherited
			// property-value flag clears.
			myInVariableDeclaration = true;
		}
		// Read from the delegate before it advances, so the flag describes the token being left.
		myAfterPercent = getDelegate().getTokenType() == CssElementTypes.CSS_PERCENT;

		super.advance();

		if (!myInPropertyValue)
		{
			myInVariableDeclaration = false;
		}
		// Blocks are derived from the SCSS brace count rather than left to the base lexer.
		myInsideBlock = blockNestingDepth > 0;
	}

	@Override
	public IElementType getTokenType()
	{
		// Keywords and the from/through/to keyword are cached in the inherited lastElementType;
		// the look-ahead reclassifications below are recomputed on each call.
		if (lastElementType != null)
		{
			return lastElementType;
		}

		final IElementType type = getDelegate().getTokenType();
		if (SCSSTokenTypes.KEYWORDS.contains(type))
		{
			lastElementType = type;
			return type;
		}
		// A percent directly followed by an identifier is reported as an identifier, as in a
		// placeholder selector.
		if (type == CssElementTypes.CSS_PERCENT && lookAhead(1) == CssElementTypes.CSS_IDENT)
		{
			return CssElementTypes.CSS_IDENT;
		}
		if (type == CssElementTypes.CSS_IDENT && !myInKeyframes)
		{
			String tokenText = getCurrentTokenText();
			// Outside keyframes these words are loop keywords, and this check runs before the
			// parenthesis check, so `to(` is still a keyword.
			if ("from".equals(tokenText) || "through".equals(tokenText) || "to".equals(tokenText))
			{
				lastElementType = SCSSTokenTypes.KEYWORD;
				return lastElementType;
			}
		}
		// An identifier followed by an opening parenthesis is treated as a function call.
		if (type == CssElementTypes.CSS_IDENT && lookAhead(1) == CssElementTypes.CSS_LPAREN)
		{
			return CssElementTypes.CSS_FUNCTION_TOKEN;
		}

		return super.getTokenType();
	}


	@Override
	public boolean isPropertyNameAllowed()
	{
		// disable property name if keyframe selector is followed
		// with braces. The block is considered as rule-set not as
		// property set:
		//   @keyframes NAME { from { start: 0px; } 100% { end: 0px; } }
		return super.isPropertyNameAllowed()
			&& !myAfterPercent
			&& lookAhead(1) == SASSTokenTypes.COLON;
	}

	protected Lexer getLookAheadLexer()
	{
		return lookAheadLexer;
	}

	/**
	 * Property values are also allowed inside variable declarations.
	 *
	 * @return true in case lexer is in property value
	 */
	public boolean isPropertyValueAllowed()
	{
		return (myInPropertyValue || myFunctionNestingDepth > 0)
			&& (myInsideBlock || myInVariableDeclaration || myAfterMediaOrSupports)
			&& lookAhead(1) != SASSTokenTypes.COLON;
	}

	public boolean isSelectorAllowed()
	{
		// A name followed by a colon and then an opening brace starts a nested property set, not a
		// selector.
		final boolean propertyRuleset = lookAhead(1) == SASSTokenTypes.COLON && lookAhead(2) == CssElementTypes.CSS_LBRACE;
		return !myInPropertyValue && myFunctionNestingDepth <= 0 && !myAfterMediaOrSupports && !propertyRuleset && !isTerminatedDeclaration();
	}

	protected boolean isAndOrIdentifier(IElementType tokenType, final String text)
	{
		// The text is ignored; only the dedicated SCSS AND and OR token types count.
		return tokenType == SCSSTokenTypes.AND || tokenType == SCSSTokenTypes.OR;
	}
}

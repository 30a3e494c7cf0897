/*
 * Picks the place where an extracted SCSS variable declaration goes and decides whether extraction
 * is allowed, for either GLOBAL or LOCAL placement. Both public entry points switch on the placing
 * type and return null or false for a null type. Placement returns a pair of an anchor element and
 * a flag. The flag is true when the anchor is only the first suitable element of the target scope,
 * and false when an existing variable declaration was found to place against. The local search and
 * the global check both walk every SCSS variable in the expression and resolve its first
 * reference.
 */
package org.jetbrains.plugins.scss.introduce;

import com.intellij.openapi.util.Pair;
import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiReference;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.ResolveResult;
import com.intellij.psi.css.CssBlock;
import com.intellij.psi.css.CssDeclaration;
import com.intellij.psi.css.CssRulesetList;
import com.intellij.psi.css.CssSelectorList;
import com.intellij.psi.css.CssStylesheet;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.scss.SASSSCSSLangUtil;
import org.jetbrains.plugins.scss.psi.SassScssBlock;
import org.jetbrains.plugins.scss.psi.SassScssPropertyRuleset;
import org.jetbrains.plugins.scss.psi.SassScssRuleset;
import org.jetbrains.plugins.scss.psi.SassScssStatement;
import org.jetbrains.plugins.scss.psi.SassScssStylesheetFile;
import org.jetbrains.plugins.scss.psi.SassScssVariableDeclaration;
import org.jetbrains.plugins.scss.psi.SassScssVariableImpl;
import org.jetbrains.plugins.scss.references.SassScssVariableReference;

public final class SassScssPlacingVariableManager {

	/**
	 * Returns null for a null placing type or any type without a case below.
	 */
	@Nullable
	public static Pair<PsiElement, Boolean> getPlaceForDeclaration(
		@Nullable SassScssPlacingIntroduceVariableType placingType,
		PsiElement expression)
	{
		if (placingType == null)
		{
			return null;
		}
		switch (placingType)
		{
			case GLOBAL:
				return getGlobalPlaceForDeclaration(expression);
			case LOCAL:
				return getLocalPlaceForDeclaration(expression);
			default:
				return null;
		}
	}

	/**
	 * Scans the top-level children of the stylesheet in order and records the most recent variable
	 * declaration. The scan stops at the first child that SASSSCSSLangUtil.isValidScope accepts.
	 * For children `$a`, `$b` and then an accepted child, the result is (`$b`, false). With no
	 * declaration found, it falls back to the first non-comment, non-whitespace child paired with
	 * true. It returns null when there is no stylesheet, no ruleset list, or only trivia.
	 */
	@Nullable
	private static Pair<PsiElement, Boolean> getGlobalPlaceForDeclaration(PsiElement expression)
	{
		SassScssStylesheetFile file = (SassScssStylesheetFile)expression.getContainingFile();
		CssStylesheet stylesheet = file.getStylesheet();
		final CssRulesetList rulesetList = stylesheet != null ? stylesheet.getRulesetList() : null;
		PsiElement targetDeclaration = null;
		if (rulesetList != null)
		{
			for (final PsiElement child : rulesetList.getChildren())
			{
				if (child instanceof SassScssVariableDeclaration)
				{
					targetDeclaration = child;
				}
				// The declaration check runs before the break, so a child that is both a
				// declaration and an accepted scope is still recorded.
				if (SASSSCSSLangUtil.isValidScope(child))
				{
					break;
				}
			}
		}
		if (targetDeclaration != null) return Pair.create(targetDeclaration, false);
		if (rulesetList != null)
		{
			for (final PsiElement child : rulesetList.getChildren())
			{
				// skip whitespace or comments at the beginning of the file
				if (!(child instanceof PsiComment) && !(child instanceof PsiWhiteSpace))
				{
					return Pair.create(child, true);
				}
			}
		}
		return null;
	}


	// use parent declaration / statement
	private static Pair<PsiElement, Boolean> getLocalPlaceForDeclaration(PsiElement expression)
	{
		// The block is the file itself, a CSS block or an SCSS block, and may be null.
		final PsiElement block = getParentBlock(expression);
		final Collection<SassScssVariableImpl> variablesInExpression = PsiTreeUtil.findChildrenOfAnyType(expression, SassScssVariableImpl.class);

		PsiElement anchor = null;
		// search for appropriate child in current block
		for (final SassScssVariableImpl variable : variablesInExpression)
		{
			final PsiReference[] references = variable.getReferences();
			// Only the first reference of each variable is resolved; variables whose first
			// reference is not an SCSS variable reference are skipped.
			final PsiReference ref = references.length > 0 ? references[0] : null;
			if (!(ref instanceof SassScssVariableReference)) continue;
			final SassScssVariableReference varReference = (SassScssVariableReference)ref;
			for (final ResolveResult result : varReference.multiResolve(false))
			{
				final PsiElement element = result.getElement();
				// Only declarations inside the target block count; declarations in outer scopes
				// leave the anchor unchanged.
				if (element instanceof SassScssVariableDeclaration &&
					PsiTreeUtil.isAncestor(block, element, false))
				{
					PsiElement possibleAnchor = PsiTreeUtil.getParentOfType(element, CssDeclaration.class,
						SassScssStatement.class,
						SassScssRuleset.class);
					if (possibleAnchor instanceof SassScssRuleset)
					{
						// A resolved declaration nested in a ruleset is anchored at that ruleset's
						// block rather than at the ruleset itself.
						possibleAnchor = PsiTreeUtil.getChildOfAnyType(possibleAnchor, CssBlock.class,
							SassScssBlock.class);
					}
					// The latest declaration in text wins: with used declarations at offsets 10
					// and 40, the anchor ends at the one at 40.
					if (possibleAnchor != null &&
						(anchor == null || anchor.getTextOffset() < possibleAnchor.getTextOffset()))
					{
						anchor = possibleAnchor;
					}
				}
			}
		}
		CssSelectorList selectorList = PsiTreeUtil.getParentOfType(expression, CssSelectorList.class);
		// When no local declaration is used and the expression sits in a selector, the whole block
		// is the anchor and the flag is true.
		if (anchor == null && selectorList != null)
		{
			return Pair.create(block, true);
		}
		// Without an anchor this falls back to the first declaration, statement or ruleset in the
		// block, which may be null if the block holds none.
		return Pair.create(anchor != null ? anchor : PsiTreeUtil.findChildOfAnyType(block, CssDeclaration.class,
			SassScssStatement.class,
			SassScssRuleset.class), anchor == null); // specify, that there was no using Vars in the block
	}

	// return block to declare new Scss variable
	@Nullable
	private static PsiElement getParentBlock(PsiElement expression)
	{
		// Inside nested property rulesets, the search starts from the outermost one, so the
		// variable lands in the block enclosing the whole property set.
		SassScssPropertyRuleset propertyRuleset = PsiTreeUtil.getTopmostParentOfType(expression, SassScssPropertyRuleset.class);
		return PsiTreeUtil.getParentOfType(propertyRuleset != null ? propertyRuleset : expression, PsiFile.class,
			CssBlock.class,
			SassScssBlock.class);
	}

	/**
	 * The occurrences list is only read for LOCAL extraction when replaceAll is set.
	 */
	public static boolean variableExtractAvailable(SassScssPlacingIntroduceVariableType type, PsiElement expression,
												   boolean replaceAll,
												   List<PsiElement> occurrences)
	{
		if (type == null) return false;
		switch (type)
		{
			case GLOBAL:
				return globalExtractAvailable(expression);
			case LOCAL:
				return localExtractAvailable(expression, replaceAll, occurrences);
			default:
				return false;
		}
	}

	private static boolean localExtractAvailable(PsiElement expression, boolean replaceAll, List<PsiElement> occurrences)
	{
		final PsiElement parent = PsiTreeUtil.getParentOfType(expression, CssBlock.class, SassScssBlock.class);
		// Extracting a single occurrence is always allowed locally.
		if (!replaceAll) return true;
		for (final PsiElement occurrence : occurrences)
		{
			// Strict ancestry: each occurrence must lie inside the expression's nearest enclosing
			// block, or the local variable would not be visible to it; an empty list passes.
			if (!PsiTreeUtil.isAncestor(parent, occurrence, true)) return false;
		}
		return true;
	}

	private static boolean globalExtractAvailable(PsiElement expression)
	{
		final Collection<SassScssVariableImpl> variablesInExpression = PsiTreeUtil.findChildrenOfAnyType(expression, SassScssVariableImpl.class);

		for (final SassScssVariableImpl variable : variablesInExpression)
		{
			final PsiReference[] references = variable.getReferences();
			final PsiReference ref = references.length > 0 ? references[0] : null;
			if (!(ref instanceof SassScssVariableReference)) continue;
			final SassScssVariableReference varReference = (SassScssVariableReference)ref;
			for (final ResolveResult result : varReference.multiResolve(false))
			{
				final PsiElement element = result.getElement();
				// Global extraction is refused as soon as any used variable resolves to a
				// declaration that is not global, since moving the value to file level would lose
				// access to it.
				if (element instanceof SassScssVariableDeclaration && !((SassScssVariableDeclaration)element).isGlobal())
				{
					return false;
				}
			}
		}
		return true;
	}
}

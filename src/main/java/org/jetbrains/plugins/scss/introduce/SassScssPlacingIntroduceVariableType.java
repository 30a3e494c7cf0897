package org.jetbrains.plugins.scss.introduce;

/**
 * Where an introduced variable is declared: at the top of the file, or in the block of the
 * expression.
 */
public enum SassScssPlacingIntroduceVariableType
{
	GLOBAL,
	LOCAL
}

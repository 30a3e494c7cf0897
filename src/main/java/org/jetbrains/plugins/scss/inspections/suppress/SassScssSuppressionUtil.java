/*
 * Decides whether an inspection, identified by its tool id, is suppressed at a PSI element in
 * Sass/SCSS code, and supplies the matching suppress quick fixes. isSuppressedFor checks five
 * kinds of enclosing construct in turn: CSS one-line statements, Sass statements, CSS rulesets,
 * Sass rulesets and at-rules. Each check goes through getStatementToolSuppressedIn, which climbs
 * through every enclosing construct of that kind. The public getSuppressible* helpers locate the
 * construct a suppression comment would attach to, for use by the quick fixes.
 */
package org.jetbrains.plugins.scss.inspections.suppress;

import com.intellij.codeInspection.SuppressQuickFix;
import com.intellij.codeInspection.SuppressionUtil;
import com.intellij.openapi.application.ReadAction;
import com.intellij.psi.PsiElement;
import com.intellij.psi.css.CssAtRule;
import com.intellij.psi.css.CssOneLineStatement;
import com.intellij.psi.css.CssRuleset;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.scss.psi.SassScssFunctionDeclaration;
import org.jetbrains.plugins.scss.psi.SassScssMixinDeclaration;
import org.jetbrains.plugins.scss.psi.SassScssParameter;
import org.jetbrains.plugins.scss.psi.SassScssRuleset;
import org.jetbrains.plugins.scss.psi.SassScssStatement;

public final class SassScssSuppressionUtil {
    public static boolean isSuppressedFor(@Nullable PsiElement element, @NotNull String toolId) {

        // A null element counts as suppressed, so no problem is reported for it.
        if (element == null) {
            return true;
        }
        
        // The tree walks run inside a read action so PSI can be read from any thread. The checks
        // stop at the first hit, so their order affects only how much work is done, not the
        // boolean result.
        return ReadAction.compute(() -> {
            if (getSuppressedInCssStatement(element, toolId) != null) {
                return true;
            }

            if (getSuppressedInSassStatement(element, toolId) != null) {
                return true;
            }

            if (getSuppressedInCssRuleset(element, toolId) != null) {
                return true;
            }

            if (getSuppressedInSassRuleset(element, toolId) != null) {
                return true;
            }

            if (getSuppressedInBlockAtRule(element, toolId) != null) {
                return true;
            }
            return false;
        });
    }

    @Nullable
    public static PsiElement getSuppressibleStatement(@Nullable PsiElement context) {
        // Takes the outermost enclosing one-line statement, not the nearest one. A statement whose
        // parent is a Sass parameter yields null, so no statement-level suppression is offered
        // there.
        PsiElement statement = PsiTreeUtil.getTopmostParentOfType(context, CssOneLineStatement.class);
        if (statement != null && statement.getParent() instanceof SassScssParameter) {
            return null; // Statements inside a parameter cannot be suppressed
        }
        return statement;
    }

    @Nullable
    public static PsiElement getSuppressibleCssRuleset(@Nullable PsiElement context) {
        // Non-strict lookup: if context is itself a ruleset, it is returned as is. The same
        // applies to the mixin, function and at-rule helpers below.
        return PsiTreeUtil.getNonStrictParentOfType(context, CssRuleset.class);
    }

    @Nullable
    public static PsiElement getSuppressibleMixin(@Nullable PsiElement context) {
        return PsiTreeUtil.getNonStrictParentOfType(context, SassScssMixinDeclaration.class);
    }

    @Nullable
    public static PsiElement getSuppressibleFunction(@Nullable PsiElement context) {
        return PsiTreeUtil.getNonStrictParentOfType(context, SassScssFunctionDeclaration.class);
    }

    @Nullable
    public static PsiElement getSuppressibleAtRule(@Nullable PsiElement context) {
        return PsiTreeUtil.getNonStrictParentOfType(context, CssAtRule.class);
    }

    @Nullable
    private static PsiElement getSuppressedInSassStatement(@NotNull PsiElement element, @NotNull String toolId) {
        return getStatementToolSuppressedIn(element, toolId, SassScssStatement.class);
    }

    @Nullable
    private static PsiElement getSuppressedInCssStatement(@NotNull PsiElement element, @NotNull String toolId) {
        return getStatementToolSuppressedIn(element, toolId, CssOneLineStatement.class);
    }

    @Nullable
    private static PsiElement getSuppressedInSassRuleset(@NotNull PsiElement element, @NotNull String toolId) {
        return getStatementToolSuppressedIn(element, toolId, SassScssRuleset.class);
    }

    @Nullable
    private static PsiElement getSuppressedInCssRuleset(@NotNull PsiElement element, @NotNull String toolId) {
        return getStatementToolSuppressedIn(element, toolId, CssRuleset.class);
    }

    @Nullable
    private static PsiElement getSuppressedInBlockAtRule(@NotNull PsiElement element, @NotNull String toolId) {
        return getStatementToolSuppressedIn(element, toolId, CssAtRule.class);
    }

    @Nullable
    private static PsiElement getStatementToolSuppressedIn(@NotNull PsiElement element, @NotNull String toolId, @NotNull Class<? extends PsiElement> statementClass) {
        // Starts at the element itself if it is of statementClass, then climbs strictly to each
        // enclosing construct of the same class. Each one is asked whether a suppression comment
        // for toolId applies to it. For a property inside a ruleset nested in another ruleset, the
        // inner ruleset is checked first, then the outer one. The first construct with a
        // suppression is returned; null means none of them had one.
        PsiElement statement = PsiTreeUtil.getNonStrictParentOfType(element, statementClass);
        while (statement != null) {
            PsiElement suppressed = SuppressionUtil.getStatementToolSuppressedIn(statement, toolId, statementClass);
            if (suppressed != null) return suppressed;
            statement = PsiTreeUtil.getParentOfType(statement, statementClass, true);
        }
        return null;
    }

    public static SuppressQuickFix @NotNull [] getSuppressActions(@NotNull String toolId) {
        // The array order is the order in which the fixes are offered. The three "All" variants
        // are built without the tool id.
        return new SuppressQuickFix[] {
                new SassScssSuppressForStatementCommentFix(toolId),
                new SassScssSuppressForFunctionCommentFix(toolId),
                new SassScssSuppressForMixinCommentFix(toolId),
                new SassScssSuppressAllForMixinCommentFix(),
                new SassScssSuppressForRulesetCommentFix(toolId),
                new SassScssSuppressAllForRulesetCommentFix(),
                new SassScssSuppressForAtRuleCommentFix(toolId),
                new SassScssSuppressAllForAtRuleCommentFix()
        };
    }
}

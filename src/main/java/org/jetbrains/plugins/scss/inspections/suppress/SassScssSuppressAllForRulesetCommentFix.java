package org.jetbrains.plugins.scss.inspections.suppress;

import com.intellij.codeInspection.AbstractBatchSuppressByNoInspectionCommentFix;
import com.intellij.codeInspection.SuppressionUtil;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.Nullable;

/**
 * Adds a comment that suppresses every inspection, placed at the ruleset that holds the element.
 */
public class SassScssSuppressAllForRulesetCommentFix extends AbstractBatchSuppressByNoInspectionCommentFix {
    public SassScssSuppressAllForRulesetCommentFix() {
        super(SuppressionUtil.ALL, "Suppress all inspections for ruleset");
    }

    @Nullable
    @Override
    public PsiElement getContainer(@Nullable PsiElement context) {
        // A null container, meaning no ruleset encloses the element, leaves the fix unavailable
        // there.
        return SassScssSuppressionUtil.getSuppressibleCssRuleset(context);
    }
}

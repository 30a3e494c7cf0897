package org.jetbrains.plugins.scss.inspections.suppress;

import com.intellij.codeInspection.AbstractBatchSuppressByNoInspectionCommentFix;
import com.intellij.codeInspection.SuppressionUtil;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.Nullable;

/**
 * Adds a comment that suppresses every inspection, placed at the at-rule that holds the element.
 */
public class SassScssSuppressAllForAtRuleCommentFix extends AbstractBatchSuppressByNoInspectionCommentFix {
    public SassScssSuppressAllForAtRuleCommentFix() {
        super(SuppressionUtil.ALL, "Suppress all inspections for at-rule");
    }

    @Nullable
    @Override
    public PsiElement getContainer(@Nullable PsiElement context) {
        // A null container, meaning no at-rule encloses the element, leaves the fix unavailable
        // there.
        return SassScssSuppressionUtil.getSuppressibleAtRule(context);
    }
}

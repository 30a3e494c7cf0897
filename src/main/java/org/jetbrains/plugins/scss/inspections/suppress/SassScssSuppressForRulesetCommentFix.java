package org.jetbrains.plugins.scss.inspections.suppress;

import com.intellij.codeInspection.AbstractBatchSuppressByNoInspectionCommentFix;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SassScssSuppressForRulesetCommentFix extends AbstractBatchSuppressByNoInspectionCommentFix {
    public SassScssSuppressForRulesetCommentFix(@NotNull String toolId) {
        super(toolId, "Suppress for ruleset");
    }

    @Nullable
    @Override
    public PsiElement getContainer(@Nullable PsiElement context) {
        // The comment goes above the returned element. A null result leaves the fix with nothing
        // to annotate.
        return SassScssSuppressionUtil.getSuppressibleCssRuleset(context);
    }
}

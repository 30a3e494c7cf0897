/*
 * A quick fix that suppresses only the given tool's inspection on an at-rule. It finds the at-rule
 * the same way as the suppress-all at-rule fix, so the two differ only in the ID the comment
 * names.
 */
package org.jetbrains.plugins.scss.inspections.suppress;

import com.intellij.codeInspection.AbstractBatchSuppressByNoInspectionCommentFix;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SassScssSuppressForAtRuleCommentFix extends AbstractBatchSuppressByNoInspectionCommentFix {
    public SassScssSuppressForAtRuleCommentFix(@NotNull String toolId) {
        super(toolId, "Suppress for at-rule");
    }

    @Nullable
    @Override
    public PsiElement getContainer(@Nullable PsiElement context) {
        return SassScssSuppressionUtil.getSuppressibleAtRule(context);
    }
}

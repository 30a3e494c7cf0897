package org.jetbrains.plugins.scss.inspections.suppress;

import com.intellij.codeInspection.InspectionSuppressor;
import com.intellij.codeInspection.SuppressQuickFix;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Suppresses inspections in Sass and SCSS files by "noinspection" comments.
 */
public class SassScssInspectionSuppressor implements InspectionSuppressor {
    @Override
    public boolean isSuppressedFor(@NotNull PsiElement element, @NotNull String toolId) {
        return SassScssSuppressionUtil.isSuppressedFor(element, toolId);
    }

    @Override
    public SuppressQuickFix @NotNull [] getSuppressActions(@Nullable PsiElement element, @NotNull String toolId) {
        // The actions depend only on the tool id; the element is never read, so it may be null.
        return SassScssSuppressionUtil.getSuppressActions(toolId);
    }
}

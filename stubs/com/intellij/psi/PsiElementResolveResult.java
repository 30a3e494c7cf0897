// Stands in for the host platform: a resolve result holding its element.
package com.intellij.psi;

import org.jetbrains.annotations.NotNull;

public record PsiElementResolveResult(@NotNull PsiElement getElement, boolean isValidResult) implements ResolveResult {
}

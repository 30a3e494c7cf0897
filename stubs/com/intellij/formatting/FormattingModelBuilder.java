// Stands in for the host platform: builds the formatting blocks of a language's files.
package com.intellij.formatting;

import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.NotNull;

public interface FormattingModelBuilder {
  /**
   * The platform's builder returns a formatting model, not the root block.
   */
  @NotNull Block createRootBlock(@NotNull PsiElement element);
}

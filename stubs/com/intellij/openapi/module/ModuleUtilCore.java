// Stands in for the host platform: finds the module of an element.
package com.intellij.openapi.module;

import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ModuleUtilCore {
  /**
   * Any element with a project gets the project's one module here.
   */
  public static @Nullable Module findModuleForPsiElement(@NotNull PsiElement element) {
    return element.getProject() == null ? null : element.getProject().getModule();
  }
}

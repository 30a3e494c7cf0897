// Stands in for the host platform: tells the CSS inspections which of them run on a CSS-based language.
package com.intellij.psi.css.inspections;

import com.intellij.codeInspection.LocalInspectionTool;
import com.intellij.openapi.extensions.Extensions;
import com.intellij.psi.PsiElement;
import com.intellij.psi.css.CssTermList;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A CSS inspection asks the filter registered for the language of the file it inspects; a file
 * with no filter is plain CSS, where every inspection runs and every value is checked.
 */
public abstract class CssInspectionFilter {
  public boolean isSupported(@NotNull Class<? extends LocalInspectionTool> clazz, @NotNull PsiElement context) {
    return false;
  }

  /** Whether the value is checked against the CSS schema. */
  public boolean isValueShouldBeValidatedWithCssScheme(@Nullable CssTermList value) {
    return true;
  }

  public static @Nullable CssInspectionFilter forElement(@NotNull PsiElement element) {
    return Extensions.forLanguage("css.inspectionFilter", element.getContainingFile().getLanguage());
  }

  /** Whether the inspection runs at the element. */
  public static boolean isSupported(@NotNull LocalInspectionTool tool, @NotNull PsiElement element) {
    final CssInspectionFilter filter = forElement(element);
    return filter == null || filter.isSupported(tool.getClass(), element);
  }

  public static boolean isValueChecked(@NotNull CssTermList value) {
    final CssInspectionFilter filter = forElement(value);
    return filter == null || filter.isValueShouldBeValidatedWithCssScheme(value);
  }
}

/*
 * Adapts the CSS inspection machinery to Sass/SCSS code. It does this in two ways: it admits only
 * a fixed whitelist of CSS inspection classes, and it stops CSS-scheme validation of any property
 * value that contains a Sass variable, an interpolation or an operation. The framework asks
 * isSupported for each inspection class and element. It asks isValueShouldBeValidatedWithCssScheme
 * before checking a value's terms against the CSS grammar.
 */
package org.jetbrains.plugins.scss.inspections.suppress;

import com.intellij.codeInspection.LocalInspectionTool;
import com.intellij.psi.PsiElement;
import com.intellij.psi.css.CssTermList;
import com.intellij.psi.css.inspections.CssBrowserCompatibilityForPropertiesInspection;
import com.intellij.psi.css.inspections.CssInspectionFilter;
import com.intellij.psi.css.inspections.CssOverwrittenPropertiesInspection;
import com.intellij.psi.css.inspections.CssReplaceWithShorthandSafelyInspection;
import com.intellij.psi.css.inspections.CssReplaceWithShorthandUnsafelyInspection;
import com.intellij.psi.css.inspections.CssUnknownPropertyInspection;
import com.intellij.psi.css.inspections.bugs.CssMissingCommaInspection;
import com.intellij.psi.css.inspections.bugs.CssNoGenericFontNameInspection;
import com.intellij.psi.css.inspections.invalid.CssInvalidAtRuleInspection;
import com.intellij.psi.css.inspections.invalid.CssInvalidCharsetRuleInspection;
import com.intellij.psi.css.inspections.invalid.CssInvalidFunctionInspection;
import com.intellij.psi.css.inspections.invalid.CssInvalidHtmlTagReferenceInspection;
import com.intellij.psi.css.inspections.invalid.CssInvalidMediaFeatureInspection;
import com.intellij.psi.css.inspections.invalid.CssInvalidPropertyValueInspection;
import com.intellij.psi.css.inspections.invalid.CssInvalidPseudoSelectorInspection;
import com.intellij.psi.css.inspections.invalid.CssUnknownTargetInspection;
import com.intellij.psi.css.inspections.style.CssRedundantUnitInspection;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.containers.ContainerUtil;

import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.scss.psi.SCSSInterpolationImpl;
import org.jetbrains.plugins.scss.psi.SCSSOperationImpl;
import org.jetbrains.plugins.scss.psi.SassScssVariableImpl;

public class SassCssInspectionFilter extends CssInspectionFilter {

    /**
     * Whitelist of CSS inspections allowed to run on Sass/SCSS elements. The lookup in isSupported
     * uses the set's equality on Class objects, so a subclass of a listed inspection is not
     * admitted unless it is listed itself.
     */
    public static final Set<Class<? extends LocalInspectionTool>> SUPPORTED_INSPECTIONS = ContainerUtil.newHashSet(
            CssInvalidCharsetRuleInspection.class,
            CssMissingCommaInspection.class,
            CssInvalidAtRuleInspection.class,
            CssUnknownPropertyInspection.class,
            CssInvalidPropertyValueInspection.class,
            CssUnknownTargetInspection.class,
            CssInvalidHtmlTagReferenceInspection.class,
            CssOverwrittenPropertiesInspection.class,
            CssReplaceWithShorthandSafelyInspection.class,
            CssReplaceWithShorthandUnsafelyInspection.class,
            CssInvalidFunctionInspection.class,
            CssInvalidMediaFeatureInspection.class,
            CssNoGenericFontNameInspection.class,
            CssRedundantUnitInspection.class,
            CssInvalidPseudoSelectorInspection.class,
            CssBrowserCompatibilityForPropertiesInspection.class
    );

    @Override
    public boolean isSupported(@NotNull final Class clazz, @NotNull final PsiElement context) {
        // The context element is ignored, so the answer depends only on the class. For example,
        // CssUnknownPropertyInspection gives true, and any inspection absent from the set gives
        // false.
        if (SUPPORTED_INSPECTIONS.contains(clazz)) return true;
        return false;
    }

    @Override
    public boolean isValueShouldBeValidatedWithCssScheme(@Nullable CssTermList value) {
        // A value such as "$gap * 2" contains a variable and an operation, so a matching child is
        // found and the result is false without consulting the superclass. Only values free of all
        // three Sass constructs reach the base CSS rule, which then decides as it would for plain
        // CSS.
        return PsiTreeUtil.findChildOfAnyType(value, SassScssVariableImpl.class, SCSSInterpolationImpl.class, SCSSOperationImpl.class) == null &&
                super.isValueShouldBeValidatedWithCssScheme(value);
    }
}

// Stands in for the host platform: a CSS inspection, known here by its name.
package com.intellij.psi.css.inspections;

import com.intellij.codeInspection.LocalInspectionTool;

/**
 * Empty here, so it offers nothing, unlike the platform's inspection.
 */
public class CssReplaceWithShorthandSafelyInspection extends LocalInspectionTool {
}

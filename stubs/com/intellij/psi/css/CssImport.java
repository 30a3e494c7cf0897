// Stands in for the host platform: an @import rule.
package com.intellij.psi.css;

public interface CssImport extends CssAtRule, CssImportLikeElement, CssOneLineStatement {
}

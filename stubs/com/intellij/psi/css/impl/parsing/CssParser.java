// Stands in for the host platform: the common type of the CSS-based parsers.
package com.intellij.psi.css.impl.parsing;

public interface CssParser {
}

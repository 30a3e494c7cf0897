// Stands in for the host platform: the code style settings of CSS, which a CSS-based language may extend.
package com.intellij.psi.css.codeStyle;

public class CssCodeStyleSettings {
}

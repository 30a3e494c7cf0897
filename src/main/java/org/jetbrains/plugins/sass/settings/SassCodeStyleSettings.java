package org.jetbrains.plugins.sass.settings;

import com.intellij.psi.css.codeStyle.CssCodeStyleSettings;

/**
 * The code style settings of Sass: those of CSS.
 */
public class SassCodeStyleSettings extends CssCodeStyleSettings {
}

// Stands in for the host platform: lets the CSS index take in the files of another CSS-based language.
package com.intellij.psi.css.index;

import com.intellij.lang.Language;
import com.intellij.lexer.Lexer;
import com.intellij.openapi.fileTypes.LanguageFileType;
import com.intellij.psi.css.codeStyle.CssCodeStyleSettings;
import org.jetbrains.annotations.NotNull;

public abstract class CssSupportedFileTypesProvider {
  public abstract @NotNull LanguageFileType getSupportedFileType();

  public abstract @NotNull Language getLanguage();

  /** The lexer whose tokens the CSS index reads. */
  public abstract @NotNull Lexer getIndexingLexer();

  public abstract @NotNull Class<? extends CssCodeStyleSettings> getCustomCodeStyleSettingsClass();
}

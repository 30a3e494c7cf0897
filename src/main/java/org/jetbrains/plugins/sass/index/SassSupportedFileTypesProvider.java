/*
 * Describes Sass files to the CSS indexing support: the file type and language covered, the lexer
 * that tokenizes text for indexing, and the code-style settings class that applies.
 */
package org.jetbrains.plugins.sass.index;

import com.intellij.lang.Language;
import com.intellij.lexer.Lexer;
import com.intellij.openapi.fileTypes.LanguageFileType;
import com.intellij.psi.css.codeStyle.CssCodeStyleSettings;
import com.intellij.psi.css.impl.util.scheme.CssElementDescriptorFactory2;
import com.intellij.psi.css.index.CssSupportedFileTypesProvider;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.sass.SASSFileType;
import org.jetbrains.plugins.sass.SASSLanguage;
import org.jetbrains.plugins.sass.lexer.SASSHighlighterLexer;
import org.jetbrains.plugins.sass.settings.SassCodeStyleSettings;

public class SassSupportedFileTypesProvider extends CssSupportedFileTypesProvider {
  @NotNull
  @Override
  public LanguageFileType getSupportedFileType() {
    return SASSFileType.SASS;
  }

  @NotNull
  @Override
  public Language getLanguage() {
    return SASSLanguage.INSTANCE;
  }

  @NotNull
  @Override
  public Lexer getIndexingLexer() {
      // Each call builds a new highlighter lexer, seeded with the CSS value identifiers known to
      // the descriptor factory.
      return new SASSHighlighterLexer(CssElementDescriptorFactory2.getInstance().getValueIdentifiers());
  }

  @NotNull
  @Override
  public Class<? extends CssCodeStyleSettings> getCustomCodeStyleSettingsClass() {
    return SassCodeStyleSettings.class;
  }
}

/*
 * Defines the one SASS file type, tied to the Sass language; the private constructor keeps SASS
 * the only instance.
 */
package org.jetbrains.plugins.sass;

import com.intellij.openapi.fileTypes.LanguageFileType;

import org.jetbrains.annotations.NotNull;

public final class SASSFileType extends LanguageFileType {
  public static final SASSFileType SASS = new SASSFileType();

  private SASSFileType() {
    super(SASSLanguage.INSTANCE);
  }

  @NotNull
  @Override
  public String getName() {
    return "SASS";
  }
}

/*
 * Defines the single Sass language, whose ID is "SASS".
 */
package org.jetbrains.plugins.sass;

import com.intellij.lang.Language;

public final class SASSLanguage extends Language {
  public static final SASSLanguage INSTANCE = new SASSLanguage();

  private SASSLanguage() {
    super("SASS");
  }
}

/*
 * The SCSS language, declared with SASSLanguage as its base language under the ID "SCSS".
 */
package org.jetbrains.plugins.scss;

import com.intellij.lang.Language;

import org.jetbrains.plugins.sass.SASSLanguage;

public final class SCSSLanguage extends Language {
    public static final SCSSLanguage INSTANCE = new SCSSLanguage();

    private SCSSLanguage() {
        super(SASSLanguage.INSTANCE, "SCSS");
    }
}

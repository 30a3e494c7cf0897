package org.jetbrains.plugins.scss;

import com.intellij.lang.Language;

public final class SCSSLanguage extends Language {
    public static final SCSSLanguage INSTANCE = new SCSSLanguage();

    private SCSSLanguage() {
        super("SCSS");
    }
}

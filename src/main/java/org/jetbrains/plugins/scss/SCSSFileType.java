/*
 * The single SCSS file type, bound to SCSSLanguage. Its private constructor keeps the SCSS field
 * as the only instance.
 */
package org.jetbrains.plugins.scss;

import com.intellij.openapi.fileTypes.LanguageFileType;

import org.jetbrains.annotations.NotNull;

public final class SCSSFileType extends LanguageFileType {
    public static final SCSSFileType SCSS = new SCSSFileType();

    private SCSSFileType() {
        super(SCSSLanguage.INSTANCE);
    }

    @NotNull
    @Override
    public String getName() {
        return "SCSS";
    }
}

/*
 * Token type used by SCSS and Sass tokens; it adds nothing to IElementType beyond its debug name.
 */
package org.jetbrains.plugins.scss;

import com.intellij.psi.tree.IElementType;

import org.jetbrains.annotations.NotNull;

public class SCSSTokenType extends IElementType {
    public SCSSTokenType(@NotNull String debugName) {
        super(debugName);
    }
}

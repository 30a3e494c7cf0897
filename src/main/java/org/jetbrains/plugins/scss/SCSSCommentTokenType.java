package org.jetbrains.plugins.scss;

import org.jetbrains.annotations.NotNull;

/**
 * The type of a "//" line comment.
 */
public class SCSSCommentTokenType extends SCSSTokenType {
    /**
     * A class of its own, so a line comment token can be told apart by its class.
     */
    public SCSSCommentTokenType(@NotNull String debugName) {
        super(debugName);
    }
}

// Stands in for the host platform: where a chosen lookup string was inserted into the document.
package com.intellij.codeInsight.completion;

import com.intellij.openapi.editor.Document;
import org.jetbrains.annotations.NotNull;

/**
 * Offsets stay fixed here; the platform's tail offset follows edits.
 */
public record InsertionContext(@NotNull Document getDocument, int getStartOffset, int getTailOffset) {
}

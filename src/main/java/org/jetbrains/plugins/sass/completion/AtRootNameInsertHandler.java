/*
 * Runs after a with or without name is inserted and adds ": " at the tail offset unless a colon
 * already stands there.
 */
package org.jetbrains.plugins.sass.completion;

import com.intellij.codeInsight.completion.InsertHandler;
import com.intellij.codeInsight.completion.InsertionContext;
import com.intellij.codeInsight.lookup.LookupElement;

import org.jetbrains.annotations.NotNull;

/**
 * Puts ": " after an inserted "with" or "without" of "@at-root (...)", unless a colon follows.
 */
public class AtRootNameInsertHandler implements InsertHandler<LookupElement> {
  @Override
  public void handleInsert(@NotNull InsertionContext context, @NotNull LookupElement item) {
    final CharSequence text = context.getDocument().getCharsSequence();
    // The length check comes first so a tail at the document's end inserts instead of reading past
    // it: "with" at the end becomes "with: ", while "with:" is left alone.
    if (context.getTailOffset() >= text.length() || text.charAt(context.getTailOffset()) != ':') {
      context.getDocument().insertString(context.getTailOffset(), ": ");
    }
  }
}

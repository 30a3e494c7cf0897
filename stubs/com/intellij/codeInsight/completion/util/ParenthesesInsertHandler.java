// Stands in for the host platform: adds "()" after an inserted function name.
package com.intellij.codeInsight.completion.util;

import com.intellij.codeInsight.completion.InsertHandler;
import com.intellij.codeInsight.completion.InsertionContext;
import com.intellij.codeInsight.lookup.LookupElement;
import org.jetbrains.annotations.NotNull;

public final class ParenthesesInsertHandler<T extends LookupElement> implements InsertHandler<T> {
  /** For a function with parameters, where the caret would go between the parentheses. */
  public static final ParenthesesInsertHandler<LookupElement> WITH_PARAMETERS = new ParenthesesInsertHandler<>();
  public static final ParenthesesInsertHandler<LookupElement> NO_PARAMETERS = new ParenthesesInsertHandler<>();

  @Override
  public void handleInsert(@NotNull InsertionContext context, @NotNull T item) {
    // Both constants act alike and leave the caret where it is; the platform moves it inside for
    // WITH_PARAMETERS.
    if (context.getDocument().getCharsSequence().length() <= context.getTailOffset() ||
        context.getDocument().getCharsSequence().charAt(context.getTailOffset()) != '(') {
      context.getDocument().insertString(context.getTailOffset(), "()");
    }
  }
}

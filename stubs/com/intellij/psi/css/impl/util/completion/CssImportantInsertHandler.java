// Stands in for the host platform: puts the "!" before an inserted flag such as "important".
package com.intellij.psi.css.impl.util.completion;

import com.intellij.codeInsight.completion.InsertHandler;
import com.intellij.codeInsight.completion.InsertionContext;
import com.intellij.codeInsight.lookup.LookupElement;
import org.jetbrains.annotations.NotNull;

public final class CssImportantInsertHandler implements InsertHandler<LookupElement> {
  public static final CssImportantInsertHandler INSTANCE = new CssImportantInsertHandler();

  @Override
  public void handleInsert(@NotNull InsertionContext context, @NotNull LookupElement item) {
    final int start = context.getStartOffset();
    if (start == 0 || context.getDocument().getCharsSequence().charAt(start - 1) != '!') context.getDocument().insertString(start, "!");
  }
}

// Stands in for the host platform: an item of the completion list.
package com.intellij.codeInsight.lookup;

import com.intellij.codeInsight.completion.InsertionContext;
import org.jetbrains.annotations.NotNull;

public abstract class LookupElement {
  public abstract @NotNull String getLookupString();

  /** The object the item stands for. */
  public @NotNull Object getObject() {
    return this;
  }

  /** Called after the lookup string is inserted. */
  public void handleInsert(@NotNull InsertionContext context) {
  }

  @Override
  public String toString() {
    return getLookupString();
  }
}

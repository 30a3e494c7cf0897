// Stands in for the host platform: a completion item built step by step; each step gives a new item.
package com.intellij.codeInsight.lookup;

import com.intellij.codeInsight.completion.InsertHandler;
import com.intellij.codeInsight.completion.InsertionContext;
import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import javax.swing.Icon;

public final class LookupElementBuilder extends LookupElement implements Cloneable {
  private final String myLookupString;
  private final Object myObject;
  private boolean myBold;
  private Icon myIcon;
  private String myTailText = "";
  private String myTypeText = "";
  private InsertHandler<LookupElement> myInsertHandler;

  private LookupElementBuilder(String lookupString, Object object) {
    myLookupString = lookupString;
    myObject = object;
  }

  public static @NotNull LookupElementBuilder create(@NotNull String lookupString) {
    return new LookupElementBuilder(lookupString, lookupString);
  }

  public static @NotNull LookupElementBuilder create(@NotNull Object lookupObject, @NotNull String lookupString) {
    return new LookupElementBuilder(lookupString, lookupObject);
  }

  public static @NotNull LookupElementBuilder createWithSmartPointer(@NotNull String lookupString, @NotNull PsiElement element) {
    return new LookupElementBuilder(lookupString, element);
  }

  private LookupElementBuilder copy() {
    try {
      return (LookupElementBuilder)clone();
    }
    catch (CloneNotSupportedException e) {
      throw new IllegalStateException(e);
    }
  }

  public @NotNull LookupElementBuilder bold() {
    return withBoldness(true);
  }

  public @NotNull LookupElementBuilder withBoldness(boolean bold) {
    final LookupElementBuilder copy = copy();
    copy.myBold = bold;
    return copy;
  }

  public @NotNull LookupElementBuilder withIcon(@Nullable Icon icon) {
    final LookupElementBuilder copy = copy();
    copy.myIcon = icon;
    return copy;
  }

  /**
   * The grayed flag is ignored in this stub, where the platform keeps it and shows the tail text
   * in gray when it is set.
   */
  public @NotNull LookupElementBuilder withTailText(@Nullable String tailText, boolean grayed) {
    final LookupElementBuilder copy = copy();
    copy.myTailText = tailText;
    return copy;
  }

  /**
   * The grayed flag is ignored in this stub, where the platform uses it to show the type text in
   * gray.
   */
  public @NotNull LookupElementBuilder withTypeText(@Nullable String typeText, boolean grayed) {
    final LookupElementBuilder copy = copy();
    copy.myTypeText = typeText;
    return copy;
  }

  public @NotNull LookupElementBuilder withInsertHandler(@Nullable InsertHandler<LookupElement> insertHandler) {
    final LookupElementBuilder copy = copy();
    copy.myInsertHandler = insertHandler;
    return copy;
  }

  @Override
  public @NotNull String getLookupString() {
    return myLookupString;
  }

  @Override
  public @NotNull Object getObject() {
    return myObject;
  }

  @Override
  public void handleInsert(@NotNull InsertionContext context) {
    if (myInsertHandler != null) myInsertHandler.handleInsert(context, this);
  }

  /** The lookup string, bold when it is, with the tail text and, after "|", the type text. */
  @Override
  public String toString() {
    return (myBold ? "*" + myLookupString + "*" : myLookupString) + myTailText + (myTypeText.isEmpty() ? "" : " | " + myTypeText);
  }
}

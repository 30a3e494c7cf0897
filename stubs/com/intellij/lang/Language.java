// Stands in for the host platform: a language, known by its id, maybe a dialect of a base language.
package com.intellij.lang;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class Language {
  private final String myId;
  private final Language myBaseLanguage;

  protected Language(@NotNull String id) {
    this(null, id);
  }

  protected Language(@Nullable Language baseLanguage, @NotNull String id) {
    myBaseLanguage = baseLanguage;
    // No duplicate-id check here; the platform throws on one.
    myId = id;
  }

  public final boolean isKindOf(@NotNull Language another) {
    return this == another || myBaseLanguage != null && myBaseLanguage.isKindOf(another);
  }

  public @NotNull String getID() {
    return myId;
  }

  @Override
  public String toString() {
    return myId;
  }
}

// Stands in for the host platform: a node type whose content is parsed apart, by its language's parser.
package com.intellij.psi.tree;

import com.intellij.lang.Language;
import org.jetbrains.annotations.NotNull;

public class ILazyParseableElementType extends IElementType {
  private final Language myLanguage;

  public ILazyParseableElementType(@NotNull String debugName, @NotNull Language language) {
    super(debugName);
    myLanguage = language;
  }

  public @NotNull Language getLanguage() {
    return myLanguage;
  }
}

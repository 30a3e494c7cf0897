// Stands in for the host platform: the indent and alignment a new child of a block gets, as when Enter is typed.
package com.intellij.formatting;

import org.jetbrains.annotations.Nullable;

public record ChildAttributes(@Nullable Indent childIndent, @Nullable Alignment alignment) {
  public static final ChildAttributes DELEGATE_TO_PREV_CHILD = new ChildAttributes(null, null);
}

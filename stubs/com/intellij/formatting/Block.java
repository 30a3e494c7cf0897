// Stands in for the host platform: a block of the formatting model, over a range of the text.
package com.intellij.formatting;

import com.intellij.openapi.util.TextRange;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.List;

public interface Block {
  @NotNull TextRange getTextRange();

  /** The children; none for a leaf. */
  @NotNull List<Block> getSubBlocks();

  /** The whitespace between two neighbouring children; null keeps what the text has. */
  @Nullable Spacing getSpacing(@Nullable Block child1, @NotNull Block child2);

  @Nullable Indent getIndent();

  @Nullable Alignment getAlignment();

  @NotNull ChildAttributes getChildAttributes(int newChildIndex);
}

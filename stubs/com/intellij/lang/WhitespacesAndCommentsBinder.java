// Stands in for the host platform: decides which whitespace and comments at a node's edge go inside it.
package com.intellij.lang;

import com.intellij.psi.tree.IElementType;

import java.util.List;

public interface WhitespacesAndCommentsBinder {
  /**
   * The edge's place among the whitespace and comment tokens around it: 0 puts them all after the
   * edge, tokens.size() all before it.
   */
  int getEdgePosition(List<IElementType> tokens, boolean atStreamEdge, TokenTextGetter getter);

  interface TokenTextGetter {
    CharSequence get(int i);
  }
}

// Stands in for the host platform: folds a block into one node that is parsed apart.
package com.intellij.psi.css.impl.parsing;

import com.intellij.lang.PsiBuilder;
import com.intellij.psi.css.impl.CssElementTypes;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.ILazyParseableElementType;
import org.jetbrains.annotations.NotNull;

public final class CssBlockSkipper {
  /** Folds a balanced "{...}" at the current token into one node of the type; false when no "{" is there. */
  public static boolean skipDeclarationBlockAndCollapse(@NotNull CssParser2 parser, @NotNull ILazyParseableElementType type) {
    final PsiBuilder builder = parser.myBuilder;
    if (builder.getTokenType() != CssElementTypes.CSS_LBRACE) return false;
    final PsiBuilder.Marker block = builder.mark();
    int depth = 0;
    do {
      final IElementType token = builder.getTokenType();
      if (token == CssElementTypes.CSS_LBRACE) depth++;
      if (token == CssElementTypes.CSS_RBRACE) depth--;
      builder.advanceLexer();
    }
    while (depth > 0 && !builder.eof());
    block.collapse(type);
    return true;
  }
}

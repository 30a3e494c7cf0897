package org.jetbrains.plugins.scss.psi;

import com.intellij.lang.ASTNode;
import com.intellij.psi.css.impl.CssElementTypes;
import com.intellij.psi.tree.TokenSet;

import org.jetbrains.annotations.NotNull;

public class SassScssForwardAtRule extends SassScssModuleRule {
  public SassScssForwardAtRule(@NotNull ASTNode node) {
    super(node);
  }

  /**
   * The prefix that "as p-*" puts before the forwarded members' names; "" without one.
   */
  @NotNull
  public String getPrefix() {
    final ASTNode[] names = getNode().getChildren(TokenSet.create(CssElementTypes.CSS_IDENT));
    // Applies only when the first identifier is "as". "as btn-*" gives "btn-", since "*" lexes as
    // its own token. A rule whose first identifier is "show" or "hide" gives "".
    return names.length > 1 && names[0].getText().equals("as") ? names[1].getText() : "";
  }
}

package org.jetbrains.plugins.scss.psi;

import com.intellij.lang.ASTNode;
import com.intellij.psi.css.CssString;
import com.intellij.psi.tree.TokenSet;
import com.intellij.util.PathUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.scss.SCSSElementTypes;

public class SassScssUseAtRule extends SassScssModuleRule {
  public SassScssUseAtRule(@NotNull ASTNode node) {
    super(node);
  }

  /**
   * The namespace of the module's members: the name after "as", or the URL's last name without
   * its extension and "_"; null for "as *", whose members have none.
   */
  @Nullable
  public String getQualifier() {
    final ASTNode[] as = getNode().getChildren(TokenSet.create(SCSSElementTypes.SCSS_USE_AS));
    if (as.length > 0) {
      // substring(2) drops the leading "as" of the SCSS_USE_AS text before trimming.
      final String name = as[0].getText().substring(2).trim();
      return name.equals("*") ? null : name;
    }
    final CssString url = getTargetUrl();
    return url == null ? null
      : PathUtil.getFileName(url.getValue().replace(':', '/')).replaceFirst("^_", "").replaceFirst("\\.(scss|sass|css)$", "");
  }
}

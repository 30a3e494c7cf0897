/*
 * Turns a "@use" or "@forward" rule into its target files. getTargetUrl takes the rule's first
 * CssString child, and resolveTargetFiles checks that string's value against the built-in module
 * names: a match maps to the stub file from SassScssIndexedRootProvider, anything else goes
 * through CssUtil.resolveUri.
 */
package org.jetbrains.plugins.scss.psi;

import com.intellij.lang.ASTNode;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.css.CssImportLikeElement;
import com.intellij.psi.css.CssOneLineStatement;
import com.intellij.psi.css.CssString;
import com.intellij.psi.css.impl.util.CssUtil;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.ArrayUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.sass.stdlib.SassScssStdlibInclusionContext;
import org.jetbrains.plugins.scss.index.SassScssIndexedRootProvider;

/**
 * A "@use" or "@forward" rule, which loads the module at its URL: a file found as imports are, or
 * the stub of a built-in "sass:" module.
 */
public abstract class SassScssModuleRule extends SassScssStatement implements CssImportLikeElement, CssOneLineStatement {
  protected SassScssModuleRule(@NotNull ASTNode node) {
    super(node);
  }

  @Nullable
  public CssString getTargetUrl() {
    // Looks at direct children only, returning null when none of them is a CssString.
    return PsiTreeUtil.getChildOfAnyType(this, CssString.class);
  }

  public PsiFile @NotNull [] resolveTargetFiles() {
    final CssString url = getTargetUrl();
    if (url == null) return PsiFile.EMPTY_ARRAY;
    final String uri = url.getValue();
    // The value must equal a built-in name exactly; partial matches resolve as ordinary paths.
    if (!ArrayUtil.contains(uri, SassScssStdlibInclusionContext.SASS_BUILTIN_MODULES)) return CssUtil.resolveUri(this, uri);
    final VirtualFile moduleFile = SassScssIndexedRootProvider.getInstance().getBuiltInModuleFile(uri);
    // A missing project or stub file yields an empty array rather than null.
    final PsiFile module = getProject() == null || moduleFile == null ? null : PsiManager.getInstance(getProject()).findFile(moduleFile);
    return module == null ? PsiFile.EMPTY_ARRAY : new PsiFile[]{module};
  }
}

// Stands in for the host platform: an @import rule.
package com.intellij.psi.css;

import com.intellij.psi.PsiFile;
import org.jetbrains.annotations.NotNull;

public interface CssImport extends CssAtRule, CssImportLikeElement, CssOneLineStatement {
  /** The imported URIs, unquoted. */
  String @NotNull [] getUriStrings();

  /** The files it imports. */
  PsiFile @NotNull [] resolve();
}

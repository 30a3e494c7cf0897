package org.jetbrains.plugins.sass.extensions;

import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.module.Module;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

/**
 * Functions that another plug-in adds to Sass, such as those of a Ruby extension; the plug-in
 * registers its extension in its descriptor.
 */
public abstract class SassExtension {
  /**
   * Other plug-ins register extensions under this name in their descriptors.
   */
  private static final ExtensionPointName<SassExtension> EP_NAME = ExtensionPointName.create("org.jetbrains.plugins.sass.extension");

  @NotNull
  public static Iterable<SassExtension> getAllExtensions(@NotNull Module module) {
    return EP_NAME.getExtensionList();
  }

  /** The functions the extension declares. */
  @NotNull
  public abstract Iterable<SassExtensionFunctionInfo> getCustomFunctions();

  /** Adds the functions the extension offers at the position beyond its custom functions. */
  protected void addCompletions(@NotNull PsiElement position, @NotNull CompletionResultSet result) {
  }

  /**
   * Each registered extension adds its offers in turn. The base class adds nothing.
   */
  public static void fillCompletionResultWithExtensionFunctions(@NotNull PsiElement position, @NotNull CompletionResultSet result) {
    for (SassExtension extension : EP_NAME.getExtensionList()) {
      extension.addCompletions(position, result);
    }
  }
}

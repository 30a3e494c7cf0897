// Stands in for the host platform: makes a file's program structure through its language's parser definition.
package com.intellij.psi;

import com.intellij.lang.Language;
import com.intellij.lang.ParserDefinition;
import com.intellij.openapi.extensions.Extensions;
import com.intellij.openapi.fileTypes.FileTypeRegistry;
import com.intellij.openapi.fileTypes.LanguageFileType;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Static here; the platform's factory is reached through getInstance(project).
 */
public final class PsiFileFactory {
  /** The file, or null when no language of the descriptors has the name's extension. */
  public static @Nullable PsiFile createFileFromText(@NotNull String name, @NotNull CharSequence text) {
    return FileTypeRegistry.getInstance().getFileTypeByFileName(name) instanceof LanguageFileType fileType
           ? createFileFromText(name, fileType.getLanguage(), text) : null;
  }

  public static @Nullable PsiFile createFileFromText(@NotNull String name, @NotNull Language language, @NotNull CharSequence text) {
    return createFile(new FileViewProvider(name, text), language);
  }

  public static @Nullable PsiFile createFile(@NotNull FileViewProvider viewProvider, @NotNull Language language) {
    final ParserDefinition definition = Extensions.forLanguage("lang.parserDefinition", language);
    return definition == null ? null : definition.createFile(viewProvider);
  }
}

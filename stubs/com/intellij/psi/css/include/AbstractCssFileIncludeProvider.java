// Stands in for the host platform: finds the files a CSS-based file includes, from its import rules.
package com.intellij.psi.css.include;

import com.intellij.lang.Language;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.fileTypes.FileTypeRegistry;
import com.intellij.openapi.fileTypes.LanguageFileType;
import com.intellij.openapi.util.io.FileUtilRt;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFileFactory;
import com.intellij.psi.css.CssImport;
import com.intellij.psi.css.CssImportLikeElement;
import com.intellij.psi.impl.include.FileIncludeInfo;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.Consumer;
import com.intellij.util.text.CharArrayUtil;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * A file with imports is parsed in the language of its file type when that is a dialect of the
 * provider's language, else in the provider's language; each "@import" URI goes to addImports
 * and each other import-like rule to handleImportLikeElement.
 */
public abstract class AbstractCssFileIncludeProvider {
  public abstract @NotNull String getId();

  /** Raised when the include infos of a file change for the same text. */
  public abstract int getVersion();

  public abstract boolean acceptFile(@NotNull VirtualFile file);

  public abstract void registerFileTypesUsedForIndexing(@NotNull Consumer<? super FileType> fileTypeSink);

  protected abstract @NotNull Language getLanguage();

  public FileIncludeInfo @NotNull [] getIncludeInfos(@NotNull VirtualFile file) {
    final String text = file.contentsToString();
    final List<FileIncludeInfo> result = new ArrayList<>();
    if (hasImports(text)) {
      final Language language = FileTypeRegistry.getInstance().getFileTypeByFileName(file.getName()) instanceof LanguageFileType type
                                && type.getLanguage().isKindOf(getLanguage()) ? type.getLanguage() : getLanguage();
      for (CssImportLikeElement element : PsiTreeUtil.findChildrenOfAnyType(PsiFileFactory.createFileFromText(file.getName(), language, text),
                                                                            CssImportLikeElement.class)) {
        if (!(element instanceof CssImport cssImport)) {
          handleImportLikeElement(element, file, result);
          continue;
        }
        for (String uri : cssImport.getUriStrings()) {
          addImports(result, file, StringUtil.notNullize(file.getExtension()), uri, FileUtilRt.getExtension(uri));
        }
      }
    }
    return result.toArray(new FileIncludeInfo[0]);
  }

  /** The files that one URI of the file includes, or, for a null URI, all that the file includes. */
  public @NotNull List<VirtualFile> resolve(@NotNull VirtualFile hostFile, @Nullable String uri) {
    final List<FileIncludeInfo> infos = new ArrayList<>();
    if (uri == null) {
      infos.addAll(List.of(getIncludeInfos(hostFile)));
    }
    else {
      addImports(infos, hostFile, StringUtil.notNullize(hostFile.getExtension()), uri, FileUtilRt.getExtension(uri));
    }
    return infos.stream().map(info -> hostFile.getParent().findFileByRelativePath(info.path)).filter(Objects::nonNull).toList();
  }

  protected boolean hasImports(@NotNull CharSequence hostFileText) {
    return CharArrayUtil.indexOf(hostFileText, "@import", 0) >= 0;
  }

  protected void handleImportLikeElement(@NotNull CssImportLikeElement element, @NotNull VirtualFile hostFile,
                                         @NotNull List<FileIncludeInfo> result) {
  }

  protected void addImports(@NotNull List<FileIncludeInfo> result, @NotNull VirtualFile hostFile, @NotNull String hostFileExt,
                            @NotNull String importUri, @NotNull String importUriExt) {
    result.add(new FileIncludeInfo(importUri));
  }
}

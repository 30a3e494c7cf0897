/*
 * Builds include-index entries for Sass and SCSS files from their @use and @forward rules,
 * recording each target as a path relative to the host file's directory. handleImportLikeElement
 * takes the rule's target string and hands it to addImports. addImports resolves the target
 * through resolveImport and findFile, which fall back to an underscore-prefixed partial name. For
 * a target without a Sass or SCSS extension, it also looks for an index file in a same-named
 * directory and tries appending .scss, then .sass. getRelativePath writes each found file as "../"
 * steps up to the common ancestor, followed by the path down from there.
 */
package org.jetbrains.plugins.sass.include;

import com.intellij.lang.Language;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.fileTypes.FileTypeRegistry;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.io.FileUtilRt;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.css.CssImportLikeElement;
import com.intellij.psi.css.CssString;
import com.intellij.psi.css.include.AbstractCssFileIncludeProvider;
import com.intellij.psi.impl.include.FileIncludeInfo;
import com.intellij.util.ArrayUtil;
import com.intellij.util.Consumer;
import com.intellij.util.text.CharArrayUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.sass.SASSFileType;
import org.jetbrains.plugins.sass.SASSLanguage;
import org.jetbrains.plugins.scss.SCSSFileType;
import org.jetbrains.plugins.scss.psi.SassScssForwardAtRule;
import org.jetbrains.plugins.scss.psi.SassScssUseAtRule;

public class SassScssFileIncludeProvider extends AbstractCssFileIncludeProvider {

  private static final String SASS_EXT = "sass";
  private static final String SCSS_EXT = "scss";

  @Override
  public int getVersion() {
    return 1;
  }

  @NotNull
  @Override
  public String getId() {
    return "SASS/SCSS";
  }

  @Override
  public boolean acceptFile(@NotNull VirtualFile file) {
    // Files are matched by their registered file type rather than by extension, so either type
    // qualifies.
    return FileTypeRegistry.getInstance().isFileOfType(file, SASSFileType.SASS)
           || FileTypeRegistry.getInstance().isFileOfType(file, SCSSFileType.SCSS);
  }

  @Override
  public void registerFileTypesUsedForIndexing(@NotNull Consumer<? super FileType> fileTypeSink) {
    // These are the same two types acceptFile checks, so the two methods should be kept in step.
    fileTypeSink.consume(SASSFileType.SASS);
    fileTypeSink.consume(SCSSFileType.SCSS);
  }

  @Override
  protected void handleImportLikeElement(@NotNull CssImportLikeElement element, @NotNull VirtualFile hostFile,
                                         @NotNull List<FileIncludeInfo> result) {
    // Only @use and @forward are handled here; any other import-like element returns without
    // adding an entry.
    CssString uriElement;
    if (element instanceof SassScssUseAtRule) {
      uriElement = ((SassScssUseAtRule)element).getTargetUrl();
    }
    else if (element instanceof SassScssForwardAtRule) {
      uriElement = ((SassScssForwardAtRule)element).getTargetUrl();
    }
    else {
      return;
    }

    // A rule with no target string adds nothing.
    if (uriElement == null) {
      return;
    }

    // notNullize turns a missing extension into "", so a host file with no extension still passes
    // the @NotNull parameter.
    final String hostFileExt = StringUtil.notNullize(hostFile.getExtension());
    final String uri = uriElement.getValue();
    // For example, "colors.scss" gives "scss", while "theme/colors" gives "" and takes the
    // extension-less branch of addImports.
    final String uriExt = FileUtilRt.getExtension(uri);
    addImports(result, hostFile, hostFileExt, uri, uriExt);
  }

  @Override
  protected boolean hasImports(@NotNull CharSequence hostFileText) {
    // This is a plain substring search, so any occurrence of these keywords counts, including one
    // inside a comment.
    return super.hasImports(hostFileText) ||
           CharArrayUtil.indexOf(hostFileText, "@use", 0) >= 0 ||
           CharArrayUtil.indexOf(hostFileText, "@forward", 0) >= 0;
  }

  protected void addImports(@NotNull List<FileIncludeInfo> result,
                            @NotNull VirtualFile hostFile,
                            @NotNull String hostFileExt,
                            @NotNull String importUri,
                            @NotNull String importUriExt) {
    // The comparison ignores case, so "a.SCSS" is resolved as written, with only the partial-name
    // fallback.
    if (SASS_EXT.equalsIgnoreCase(importUriExt) || SCSS_EXT.equalsIgnoreCase(importUriExt)) {
      tryAddImport(result, hostFile, importUri);
    }
    else {
      // the import may point to a directory containing an index file
      VirtualFile dir = resolveImport(hostFile, importUri);
      if (dir != null && dir.isDirectory()) {
        // Only the first matching child, in getChildren order, is recorded, because of the break
        // below.
        for (VirtualFile childFile : dir.getChildren()) {
          String fileName = childFile.getName();
          // Names must match exactly; a file like "Index.scss" is not picked up.
          if (ArrayUtil.contains(fileName, "_index.scss", "index.scss", "_index.sass", "index.sass")) {
            String path = getRelativePath(hostFile.getParent(), childFile);
            if (path != null) {
              result.add(new FileIncludeInfo(path));
              break;
            }
          }
        }
      }

      // The .scss candidate wins, and .sass is tried only when it adds nothing; this can add a
      // second entry besides an index file. For "base", the order is base.scss, _base.scss,
      // base.sass, _base.sass.
      if (!tryAddImport(result, hostFile, importUri + ".scss")) {
        tryAddImport(result, hostFile, importUri + ".sass");
      }
    }
  }

  /**
   * Returns true only when an entry was appended, which requires both a resolved file and a parent
   * directory for the host.
   */
  private static boolean tryAddImport(@NotNull List<FileIncludeInfo> result,
                                      @NotNull VirtualFile hostFile,
                                      @NotNull String importUri) {
    VirtualFile file = resolveImport(hostFile, importUri);
    VirtualFile hostFileDir = hostFile.getParent();
    if (file != null && hostFileDir != null) {
      String path = getRelativePath(hostFileDir, file);
      if (path != null) {
        result.add(new FileIncludeInfo(path));
        return true;
      }
    }
    return false;
  }

  @Nullable
  private static String getRelativePath(@NotNull VirtualFile hostFileDir,
                                        @NotNull VirtualFile importedFile) {
    VirtualFile commonAncestor = VfsUtilCore.getCommonAncestor(hostFileDir, importedFile);
    // Files with no common ancestor get no relative path, so no entry is recorded for them.
    if (commonAncestor == null) return null;

    final StringBuilder buffer = new StringBuilder();
    VirtualFile dir = hostFileDir;
    // Example: host directory /p/a/b and imported /p/c/x.scss share /p, so two climbs give
    // "../../", then "c/x.scss" gives "../../c/x.scss".
    while (!commonAncestor.equals(dir)) {
      buffer.append("../");
      dir = dir.getParent();
      if (dir == null) {
        return null;
      }
    }

    buffer.append(VfsUtilCore.getRelativePath(importedFile, commonAncestor, '/'));

    return buffer.toString();
  }

  @Nullable
  private static VirtualFile resolveImport(@NotNull VirtualFile hostFile, @NotNull String importUri) {
    // Backslashes become forward slashes, so both lookups below and the partial-name split on '/'
    // work on one form.
    final String systemIndependentImportUri = FileUtil.toSystemIndependentName(importUri);
    VirtualFile importedFile = findFile(hostFile, systemIndependentImportUri);

    // The name as written is tried first; the underscore partial is tried only when it is missing
    // or invalid.
    if (importedFile != null && importedFile.isValid()) {
      return importedFile;
    }
    else {
      final String partialImportUri = createPartialImportUri(systemIndependentImportUri);
      final VirtualFile partialImportedFile = findFile(hostFile, partialImportUri);
      if (partialImportedFile != null && partialImportedFile.isValid()) {
        return partialImportedFile;
      }
    }

    return null;
  }

  @Nullable
  private static VirtualFile findFile(@NotNull VirtualFile hostFile, @NotNull String systemIndependentImportUri) {
    // Absolute targets are looked up in the host's own file system, and relative ones against the
    // host's directory.
    if (FileUtil.isAbsolutePlatformIndependent(systemIndependentImportUri)) {
      return hostFile.getFileSystem().findFileByPath(systemIndependentImportUri);
    }
    else {
      final VirtualFile hostFileDir = hostFile.getParent();
      return hostFileDir == null ? null : hostFileDir.findFileByRelativePath(systemIndependentImportUri);
    }
  }

  // Sass partials are stored with a leading underscore in the file name
  private static String createPartialImportUri(@NotNull String systemIndependentImportUri) {
    // Example: "lib/mixins" becomes "lib/_mixins", and "mixins" with no slash becomes "_mixins".
    final int pos = systemIndependentImportUri.lastIndexOf('/');
    if (pos == -1) {
      return "_" + systemIndependentImportUri;
    }
    else {
      final String baseName = systemIndependentImportUri.substring(pos + 1);
      final String dirName = systemIndependentImportUri.substring(0, pos);
      return dirName + "/" + "_" + baseName;
    }
  }

  @NotNull
  @Override
  protected Language getLanguage() {
    // The Sass language is reported here even though SCSS files are accepted as well.
    return SASSLanguage.INSTANCE;
  }
}

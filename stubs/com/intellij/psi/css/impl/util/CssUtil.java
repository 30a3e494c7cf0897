// Stands in for the host platform: CSS helpers for the files of a project.
package com.intellij.psi.css.impl.util;

import com.intellij.openapi.extensions.Extensions;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.css.include.AbstractCssFileIncludeProvider;
import com.intellij.psi.search.GlobalSearchScope;
import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

public final class CssUtil {
  /** The project's files. */
  public static @NotNull GlobalSearchScope getCompletionAndResolvingScopeForElement(@NotNull PsiElement element) {
    return GlobalSearchScope.projectScope(element.getProject());
  }

  /**
   * The file and the files it includes through the registered include providers, transitively or
   * only directly.
   */
  public static @NotNull Collection<VirtualFile> getImportedFiles(@NotNull PsiFile file, @NotNull PsiElement context, boolean onlyDirect) {
    final Set<VirtualFile> result = new LinkedHashSet<>();
    final List<VirtualFile> toVisit = new ArrayList<>();
    if (file.getVirtualFile() != null) toVisit.add(file.getVirtualFile());
    for (int i = 0; i < toVisit.size(); i++) {
      if (!result.add(toVisit.get(i)) || onlyDirect && i > 0) continue;
      for (AbstractCssFileIncludeProvider provider : Extensions.<AbstractCssFileIncludeProvider>getExtensions("include.provider")) {
        if (provider.acceptFile(toVisit.get(i))) toVisit.addAll(provider.resolve(toVisit.get(i), null));
      }
    }
    return result;
  }

  /** The project files that one import URI of the context's file includes. */
  public static PsiFile @NotNull [] resolveUri(@NotNull PsiElement context, @NotNull String uri) {
    final PsiFile file = context.getContainingFile().getOriginalFile();
    if (file.getVirtualFile() == null || file.getProject() == null) return PsiFile.EMPTY_ARRAY;
    final List<VirtualFile> files = new ArrayList<>();
    for (AbstractCssFileIncludeProvider provider : Extensions.<AbstractCssFileIncludeProvider>getExtensions("include.provider")) {
      if (provider.acceptFile(file.getVirtualFile())) files.addAll(provider.resolve(file.getVirtualFile(), uri));
    }
    return files.stream().map(PsiManager.getInstance(file.getProject())::findFile).filter(Objects::nonNull).toArray(PsiFile[]::new);
  }
}

// Stands in for the host platform: a set of files of a project.
package com.intellij.psi.search;

import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.fileTypes.FileTypeRegistry;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.Arrays;
import java.util.Collection;
import java.util.Set;
import java.util.function.Predicate;

public class GlobalSearchScope extends SearchScope {
  private final Predicate<VirtualFile> myFilter;

  private GlobalSearchScope(Predicate<VirtualFile> filter) {
    myFilter = filter;
  }

  @Override
  public boolean contains(@NotNull VirtualFile file) {
    return myFilter.test(file);
  }

  /** The files below the project's folder. */
  public static @NotNull GlobalSearchScope projectScope(@Nullable Project project) {
    // Membership here is only a relative path below the base folder, and a null project gives an
    // empty scope; the platform's project scope follows the project's content roots instead.
    return new GlobalSearchScope(file -> project != null && VfsUtilCore.getRelativePath(file, project.getBaseDir(), '/') != null);
  }

  public static @NotNull GlobalSearchScope fileScope(@Nullable Project project, @NotNull VirtualFile file) {
    return new GlobalSearchScope(file::equals);
  }

  public static @NotNull GlobalSearchScope filesScope(@Nullable Project project, @NotNull Collection<? extends VirtualFile> files) {
    return new GlobalSearchScope(Set.copyOf(files)::contains);
  }

  public static @NotNull GlobalSearchScope getScopeRestrictedByFileTypes(@NotNull GlobalSearchScope scope, FileType @NotNull ... types) {
    return new GlobalSearchScope(file -> scope.contains(file) &&
                                         Arrays.asList(types).contains(FileTypeRegistry.getInstance().getFileTypeByFileName(file.getName())));
  }

  public @NotNull GlobalSearchScope union(@NotNull SearchScope scope) {
    return new GlobalSearchScope(file -> contains(file) || scope.contains(file));
  }
}

// Stands in for the host platform: the stub indexes of the descriptors, over the project's files and the indexed roots.
package com.intellij.psi.stubs;

import com.intellij.openapi.extensions.Extensions;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.util.indexing.IndexableSetContributor;
import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/** The files are listed afresh on each call; each file is indexed once. */
public final class StubIndex {
  private static final StubIndex INSTANCE = new StubIndex();
  private final Map<PsiFile, Map<StubIndexKey<?, ?>, Map<?, ?>>> myIndexes = new WeakHashMap<>();

  public static @NotNull StubIndex getInstance() {
    return INSTANCE;
  }

  public <K> @NotNull Collection<K> getAllKeys(@NotNull StubIndexKey<K, ?> key, @NotNull Project project) {
    final Set<K> keys = new LinkedHashSet<>();
    for (VirtualFile file : files(project)) keys.addAll(index(key, project, file).keySet());
    return keys;
  }

  /**
   * aClass is ignored here; the platform checks each element found against it.
   */
  public static <K, Psi> @NotNull Collection<Psi> getElements(@NotNull StubIndexKey<K, Psi> key, @NotNull K name, @NotNull Project project,
                                                             @NotNull GlobalSearchScope scope, @NotNull Class<Psi> aClass) {
    final List<Psi> elements = new ArrayList<>();
    for (VirtualFile file : files(project)) {
      if (scope.contains(file)) elements.addAll(INSTANCE.index(key, project, file).getOrDefault(name, List.of()));
    }
    return elements;
  }

  /** The index of a file, kept while the file lives: a file's program structure does not change here. */
  @SuppressWarnings("unchecked")
  private synchronized <K, Psi> Map<K, Collection<Psi>> index(StubIndexKey<K, Psi> key, Project project, VirtualFile file) {
    final PsiFile psiFile = PsiManager.getInstance(project).findFile(file);
    if (psiFile == null) return Map.of();
    return (Map<K, Collection<Psi>>)myIndexes.computeIfAbsent(psiFile, f -> new HashMap<>()).computeIfAbsent(key, k -> {
      for (StringStubIndexExtension<?> extension : Extensions.<StringStubIndexExtension<?>>getExtensions("stubIndex")) {
        if (extension.getKey() == key) return extension.index(psiFile);
      }
      return Map.of();
    });
  }

  /** The project's files and the indexed roots. */
  private static List<VirtualFile> files(Project project) {
    final List<VirtualFile> files = new ArrayList<>();
    collect(project.getBaseDir(), files);
    // Roots are added as given, not walked, so a folder root adds no files below it; the platform
    // indexes their contents.
    IndexableSetContributor.EP_NAME.getExtensionList().forEach(contributor -> files.addAll(contributor.getAdditionalRootsToIndex()));
    return files;
  }

  private static void collect(VirtualFile file, List<VirtualFile> files) {
    if (!file.isDirectory()) files.add(file);
    for (VirtualFile child : file.isDirectory() ? file.getChildren() : new VirtualFile[0]) collect(child, files);
  }
}

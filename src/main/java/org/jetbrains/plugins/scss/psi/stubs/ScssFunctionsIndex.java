/*
 * Builds a stub index that maps function names to the function declarations of Sass/SCSS
 * stylesheet files, and looks names up in it. index walks one file's tree and groups its
 * declarations by name. process passes the lookup for one name, within a project and scope, to a
 * processor and stops as soon as the processor asks it to.
 */
package org.jetbrains.plugins.scss.psi.stubs;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.stubs.StringStubIndexExtension;
import com.intellij.psi.stubs.StubIndex;
import com.intellij.psi.stubs.StubIndexKey;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.Processor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.scss.psi.SassScssFunctionDeclaration;
import org.jetbrains.plugins.scss.psi.SassScssStylesheetFile;

/**
 * The function declarations of the Sass and SCSS files, by name.
 */
public class ScssFunctionsIndex extends StringStubIndexExtension<SassScssFunctionDeclaration> {
  /**
   * Ties storage and lookup together: process reads, under this key, the entries that index
   * produced.
   */
  public static final StubIndexKey<String, SassScssFunctionDeclaration> KEY = StubIndexKey.createIndexKey("sass.scss.function");

  @NotNull
  @Override
  public StubIndexKey<String, SassScssFunctionDeclaration> getKey() {
    return KEY;
  }

  @NotNull
  @Override
  public Map<String, Collection<SassScssFunctionDeclaration>> index(@NotNull PsiFile file) {
    // Files of any other type give an empty map, so they add no keys.
    final Map<String, Collection<SassScssFunctionDeclaration>> functions = new HashMap<>();
    if (file instanceof SassScssStylesheetFile) {
      for (SassScssFunctionDeclaration function : PsiTreeUtil.findChildrenOfAnyType(file, SassScssFunctionDeclaration.class)) {
        // Unnamed declarations are skipped. Functions sharing a name in one file go into one list,
        // in tree order.
        if (function.getName() != null) functions.computeIfAbsent(function.getName(), name -> new ArrayList<>()).add(function);
      }
    }
    return functions;
  }

  /** Passes each function of the name in the scope to the processor, until it returns false. */
  public static boolean process(@NotNull String name, @NotNull Project project, @NotNull GlobalSearchScope scope,
                                @NotNull Processor<SassScssFunctionDeclaration> processor) {
    for (SassScssFunctionDeclaration function : StubIndex.getElements(KEY, name, project, scope, SassScssFunctionDeclaration.class)) {
      // A false return ends the walk at once and is passed back, so a caller can tell a stopped
      // search from a completed one.
      if (!processor.process(function)) return false;
    }
    return true;
  }
}

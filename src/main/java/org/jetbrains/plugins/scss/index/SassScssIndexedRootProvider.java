/*
 * Finds the bundled Sass stdlib stub files, namely one global-functions stub and one file per
 * built-in module name. It offers them to the indexer as extra roots and lets callers look them up
 * individually. All three getters trigger the same lazy initialisation, which builds the results
 * in locals and publishes the fields only at the end. If the global stub cannot be resolved, every
 * field stays null, the root set is reported as empty, and the next getter call tries again. A
 * module file that is missing is logged and skipped, so lookups for that module return null.
 */
package org.jetbrains.plugins.scss.index;

import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.ArrayUtil;
import com.intellij.util.indexing.IndexableSetContributor;

import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.sass.stdlib.SassScssStdlibInclusionContext;
import org.jetbrains.plugins.sass.stdlib.SassScssStubMarker;

public class SassScssIndexedRootProvider extends IndexableSetContributor {
  private static final Logger LOG = Logger.getInstance(SassScssIndexedRootProvider.class);

  /**
   * Also serves as the "initialised" flag that initialisation checks before doing any work.
   */
  private Set<VirtualFile> myAdditionalRoots; //global functions stub and all built-in scss modules
  private VirtualFile myGlobalFunctionsFile; //stub for global functions
  /**
   * Holds only the modules whose stub files were found, keyed by the exact names in the built-in
   * module list.
   */
  private Map<String, VirtualFile> myBuiltInModuleNameToFile;

  @Override
  public @NotNull Set<VirtualFile> getAdditionalRootsToIndex() {
    if (myAdditionalRoots == null) {
      initGlobalAndBuiltInModuleFiles();
    }
    // Empty if the global functions stub could not be found.
    return myAdditionalRoots != null ? myAdditionalRoots : Collections.emptySet();
  }

  public @Nullable VirtualFile getGlobalFunctionsFile() {
    if (myGlobalFunctionsFile == null) {
      initGlobalAndBuiltInModuleFiles();
    }
    return myGlobalFunctionsFile;
  }

  public @Nullable VirtualFile getBuiltInModuleFile(@NotNull String moduleName) {
    // A name outside the list is reported through the logger, and the lookup then returns null
    // because the map only holds listed names.
    LOG.assertTrue(ArrayUtil.contains(moduleName, SassScssStdlibInclusionContext.SASS_BUILTIN_MODULES), "unexpected module name: " + moduleName);
    if (myBuiltInModuleNameToFile == null) {
      initGlobalAndBuiltInModuleFiles();
    }
    // Null for a module whose stub file was missing when the map was built, or if it was not built.
    return myBuiltInModuleNameToFile != null ? myBuiltInModuleNameToFile.get(moduleName) : null;
  }

  public static SassScssIndexedRootProvider getInstance() {
    // Looks up the instance registered under the index contributor extension point rather than
    // creating a new one.
    return EP_NAME.findExtension(SassScssIndexedRootProvider.class);
  }

  private void initGlobalAndBuiltInModuleFiles() {
    if (myAdditionalRoots != null) return;

    // Resolved relative to the package of the stub marker class, so the module files must sit in
    // the same resource directory.
    URL url = SassScssStubMarker.class.getResource("sass_functions.scss");
    assert url != null;
    VirtualFile globalFunctionsFile = VfsUtil.findFileByURL(url);
    // Returns with every field still null, so later getter calls will try again.
    if (globalFunctionsFile == null) {
      LOG.error("Cannot find sass stdlib file in ", url.getFile());
      return;
    }

    // Sized for every built-in module plus the global stub.
    Set<VirtualFile> roots = new HashSet<>(SassScssStdlibInclusionContext.SASS_BUILTIN_MODULES.length+1);
    roots.add(globalFunctionsFile);
    Map<String, VirtualFile> builtInModuleNameToFile = new HashMap<>();
    for (String moduleName : SassScssStdlibInclusionContext.SASS_BUILTIN_MODULES) {
      // A name such as "sass:math" becomes "sass_math.scss", because the colon is replaced with an
      // underscore.
      String fileName = moduleName.replace(':', '_') + ".scss";
      VirtualFile moduleFile = globalFunctionsFile.getParent().findChild(fileName);
      if (moduleFile != null) {
        builtInModuleNameToFile.put(moduleName, moduleFile);
        roots.add(moduleFile);
      }
      else {
        LOG.error("Cannot find sass built-in module file ", fileName);
      }
    }

    //assigning reference fields in the end, if exception occurs, all fields keep their default (null) value
    myGlobalFunctionsFile = globalFunctionsFile;
    myBuiltInModuleNameToFile = builtInModuleNameToFile;
    // Assigned last because this is the field the early-return check tests, so it should only
    // become non-null once the other two fields are set.
    myAdditionalRoots = roots;
  }
}

/*
 * Checks how variable references resolve across a folder of files written to a temporary
 * directory. The folder's "main.scss" is opened through a Project rooted there, and the first
 * reference of the variable at a marker is multi-resolved. The cases cover redeclaration, mixin
 * and ruleset scopes, @import partials, @use namespaces, @forward prefixes, private names,
 * built-in modules and declaration order.
 */
package org.jetbrains.plugins.scss.references;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiPolyVariantReference;
import com.intellij.psi.util.PsiTreeUtil;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.jetbrains.plugins.scss.psi.SassScssVariableImpl;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;

public class SassScssVariableReferenceTest {
  /**
   * JUnit gives each test a fresh folder. Within one test, the project calls share it, so files
   * written earlier remain.
   */
  @TempDir
  Path dir;

  /** The file "main.scss" of a project folder holding the files. */
  public static PsiFile project(Path dir, Map<String, String> files) throws IOException {
    // Any existing file of the same name is overwritten, which lets later calls replace
    // "main.scss".
    for (Map.Entry<String, String> file : files.entrySet()) {
      Files.writeString(dir.resolve(file.getKey()), file.getValue());
    }
    // The map must hold "main.scss", or main is null and the next line fails.
    final VirtualFile main = LocalFileSystem.getInstance().findFileByPath(dir.resolve("main.scss").toString());
    return PsiManager.getInstance(new Project(main.getParent())).findFile(main);
  }

  /** "file:offset text" of each declaration the variable at the marker resolves to. */
  private static List<String> resolve(PsiFile file, String marker) {
    final PsiElement leaf = file.findElementAt(file.getText().indexOf(marker));
    // Only the first reference of the enclosing variable element is used.
    final PsiPolyVariantReference reference = (PsiPolyVariantReference)PsiTreeUtil.getParentOfType(leaf, SassScssVariableImpl.class).getReferences()[0];
    return Arrays.stream(reference.multiResolve(false))
      .map(result -> result.getElement().getContainingFile().getName() + ":" + result.getElement().getTextOffset() + " " + result.getElement().getText())
      .toList();
  }

  @Test
  void resolvesVariablesByTheRulesOfSass() throws IOException {
    final PsiFile file = project(dir, Map.of(
      "main.scss", "@use \"lib\" as l;\n@import \"part\";\n$a: 1px;\n$a: 2px;\n.x { w: $a; }\n@mixin m { $b: 1; .y { w: $b; } }\n" +
                   ".z { w: $b; w: $c; w: l.$p-d; w: l.$-hidden; w: l.$d; w: $loc; $loc: 1; }\n",
      "_part.scss", "$c: red;\n", "lib.scss", "@forward \"inner\" as p-*;\n", "inner.scss", "$d: 5;\n$-hidden: 6;\n"));
    // The first two lines take 17 and 16 characters, so "$a: 1px;" starts at 33 and "$a: 2px;" at
    // 42. The later declaration is the one found.
    assertEquals(List.of("main.scss:42 $a: 2px"), resolve(file, "$a; }"));
    // "$b" in the mixin starts at 76, after the 65 characters of the earlier lines and "@mixin m {
    // ". The same name in ".z" finds nothing, because it is local to the mixin.
    assertEquals(List.of("main.scss:76 $b: 1"), resolve(file, "$b; } }"));
    assertEquals(List.of(), resolve(file, "$b; w: $c"));
    // "part" is found as the underscore-prefixed partial "_part.scss".
    assertEquals(List.of("_part.scss:0 $c: red"), resolve(file, "$c;"));
    // "lib" forwards "inner" with the prefix "p-", so "l.$p-d" finds "$d". Both the unprefixed
    // name and a name starting with "-" find nothing.
    assertEquals(List.of("inner.scss:0 $d: 5"), resolve(file, "$p-d"));
    assertEquals(List.of(), resolve(file, "$-hidden"));
    assertEquals(List.of(), resolve(file, "$d;"));
    // A variable used before its declaration in the same block does not resolve.
    assertEquals(List.of(), resolve(file, "$loc;"));
    final PsiFile used = project(dir, Map.of("main.scss", "@use \"sass:math\";\n@use \"star\" as *;\n.a { w: math.$pi; v: $sv; }\n",
                                             "star.scss", "$sv: 1;\n"));
    // "sass:math" resolves to a module file named "sass_math.scss".
    assertEquals(List.of("sass_math.scss:190 $pi: 3.141592653589793"), resolve(used, "$pi"));
    assertEquals(List.of("star.scss:0 $sv: 1"), resolve(used, "$sv;"));
    final PsiFile scopes = project(dir, Map.of("main.scss", "@mixin m($a) { w: $a; }\n.r { $a: 1px; top: $a; }\n$a: 5px;\n"));
    // Inside the mixin, "$a" is the parameter at offset 9, given as its text without a value. In
    // ".r", the 24 characters of the first line plus ".r { " put the local declaration at 29, so
    // the later top-level "$a: 5px" is not chosen.
    assertEquals(List.of("main.scss:9 $a"), resolve(scopes, "$a; }\n.r"));
    assertEquals(List.of("main.scss:29 $a: 1px"), resolve(scopes, "$a; }\n$a"));
  }
}

/*
 * Tests code completion on a small project in a temporary folder. Each case writes one file,
 * places the caret where "|" was, and compares the lookup items as strings. The cases cover local,
 * imported, implicit and built-in module functions, namespaced and star-loaded members, forward
 * prefixes, mixins, placeholders, keywords, flags, properties and built-in module names.
 */
package org.jetbrains.plugins.sass.completion;

import com.intellij.codeInsight.completion.CompletionService;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.jetbrains.plugins.scss.references.SassScssVariableReferenceTest.project;
import static org.junit.jupiter.api.Assertions.assertEquals;

class CompletionTest {
  @TempDir
  Path dir;

  /** The items at the "|" of the text, shown as the example shows them. */
  private List<String> complete(String name, String text) throws IOException {
    // Fixture files for every case; main.scss is only a handle for reaching the project and its
    // folder.
    final PsiFile main = project(dir, Map.of(
      "_part.scss", "@function part-fn($x) { @return $x; }\n$pv: 1;\n@mixin pm { }\n%pp { }\n",
      "other.scss", "@function other-fn() { @return 1; }\n",
      "lib.scss", "@forward \"inner\" as p-*;\n%lp { }\n@function lib-fn() { @return 1; }\n@function -lib-private() { @return 1; }\n",
      "inner.scss", "$d: 5;\n@function inner-fn($a) { @return $a; }\n",
      "star.scss", "$sv: 1;\n@mixin sm { }\n",
      "main.scss", ""));
    // The index of "|" in the marked text equals the caret offset in the written text, since
    // everything before the marker is unchanged.
    Files.writeString(dir.resolve(name), text.replace("|", ""));
    // The test file is found beside main.scss, because it was written after the project was set
    // up.
    final PsiFile file = PsiManager.getInstance(main.getProject()).findFile(main.getVirtualFile().getParent().findChild(name));
    // Items are compared by their toString, in the order the completion returns them.
    return CompletionService.complete(file, text.indexOf('|')).stream().map(LookupElement::toString).toList();
  }

  @Test
  void completesFunctionsVariablesMixinsAndPlaceholders() throws IOException {
    // Shared header: a built-in module, "lib" under namespace "l", an import of "part", and one
    // local function and variable.
    final String head = "@use \"sass:math\";\n@use \"lib\" as l;\n@import \"part\";\n@function own-fn($a) { @return $a; }\n$a: 1;\n";
    assertEquals(List.of("*own-fn*($a) | a.scss (30)"), complete("a.scss", head + ".x { w: own|; }"));
    assertEquals(List.of("*part-fn*($x) | _part.scss (30)"), complete("a.scss", head + ".x { w: par|; }"));
    // other.scss is not loaded by the header, yet its function is offered, marked as implicitly
    // imported.
    assertEquals(List.of("other-fn() implicitly imported | other.scss (0)"), complete("a.scss", head + ".x { w: oth|; }"));
    assertEquals(List.of("darken($color, $amount) implicitly imported | sass_functions.scss (0)"), complete("a.scss", head + ".x { w: dar|; }"));
    assertEquals(List.of("*div*($number1, $number2) | sass_math.scss (30)"), complete("a.scss", head + ".x { w: math.d|; }"));
    assertEquals(List.of("*$pi* | sass_math.scss (30)"), complete("a.scss", head + ".x { w: math.$p|; }"));
    assertEquals(List.of("*load-css*($url, $with: null) | sass_meta.scss (30)"), complete("a.sass", "@use \"sass:meta\"\n.a\n  @include meta.lo|\n"));
    // Under "l", lib's own function appears along with inner's members renamed by the "p-" forward
    // prefix; "-lib-private" is absent.
    assertEquals(List.of("*lib-fn*() | lib.scss (30)", "*p-inner-fn*($a) | inner.scss (30)", "*$p-d* | inner.scss (30)"),
                 complete("a.scss", head + ".x { w: l.|; }"));
    // With "sass:math" removed, "$" offers the local, imported and namespaced variables, the last
    // shown with its "l." prefix.
    assertEquals(List.of("*$a* | a.scss (30)", "*$pv* | _part.scss (30)", "*l.$p-d* | inner.scss (30)"),
                 complete("a.scss", head.replace("@use \"sass:math\";\n", "") + ".x { w: $|; }"));
    assertEquals(List.of("*pm* | _part.scss (30)"), complete("a.scss", head + ".x { @include |; }"));
    assertEquals(List.of("*$sv* | star.scss (30)"), complete("b.scss", "@use \"star\" as *;\n.x { w: $s|; }"));
    // The typed "top_" matches the declared "top-var", and the item is shown with underscores.
    assertEquals(List.of("*$top_var* | b.scss (30)"), complete("b.scss", "$top-var: 1;\n.x { w: $top_|; }"));
    assertEquals(List.of("*sm* | star.scss (30)"), complete("b.sass", "@use \"star\" as *\n.x\n  @include s|\n"));
    // The undeclared "%ghost" from the first @extend is not offered.
    assertEquals(List.of("*lp* | lib.scss (30)", "*pp* | _part.scss (30)"), complete("a.scss", head + ".x { @extend %ghost; @extend %|; }"));
    assertEquals(List.of("*$s* | a.sass (30)", "*$pv* | _part.scss (30)"), complete("a.sass", "@import \"part\"\n$s: 1\n.a\n  w: $|\n"));
  }

  @Test
  void completesKeywordsPropertiesAndModules() throws IOException {
    assertEquals(List.of("*with* (70)", "*without* (70)"), complete("a.scss", "@at-root (|) { }"));
    assertEquals(List.of("*media* (70)"), complete("a.scss", "@at-root (without: m|) { }"));
    assertEquals(List.of("*@media* (70)", "*@mixin* (70)"), complete("a.scss", "@m|"));
    assertEquals(List.of("color"), complete("a.scss", ".a { col| }"));
    assertEquals(List.of("*default* (70)", "*dynamic* (70)"), complete("a.scss", "$q: 1 !d|;"));
    assertEquals(List.of("*optional* (70)"), complete("a.sass", ".a\n  @extend .b !|\n"));
    assertEquals(List.of("sass:math", "sass:map", "sass:meta"), complete("a.scss", "@use \"sass:m|\";"));
  }
}

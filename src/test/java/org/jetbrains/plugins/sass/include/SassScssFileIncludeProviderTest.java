/*
 * Tests the Sass/SCSS include provider, the indexed standard-library roots and the Sass indexing
 * lexer. The include cases write fixed empty files into a temporary project and check, in order,
 * which paths an entry file's "@import", "@use" and "@forward" rules lead to. The library cases
 * check the bundled files, and check that a provider loaded from a jar copy of the compiled
 * classes yields nothing. The lexer case steps through the tokens of a short Sass rule.
 */
package org.jetbrains.plugins.sass.include;

import com.intellij.lexer.Lexer;
import com.intellij.openapi.extensions.Extensions;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.css.impl.CssElementTypes;
import com.intellij.psi.css.include.AbstractCssFileIncludeProvider;
import com.intellij.psi.css.index.CssSupportedFileTypesProvider;
import com.intellij.util.indexing.IndexableSetContributor;

import java.io.IOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.jetbrains.plugins.sass.SASSFileType;
import org.jetbrains.plugins.sass.psi.SASSTokenTypes;
import org.jetbrains.plugins.scss.index.SassScssIndexedRootProvider;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class SassScssFileIncludeProviderTest {
  @TempDir
  Path dir;

  private List<String> includes(String name, String text) throws IOException {
    // Partials, an index file, a file one folder up, and mixed .scss and .sass files. All are
    // empty, so only names and places matter.
    for (String file : List.of("proj/_a.scss", "proj/a.sass", "proj/dir/_index.scss", "proj/b.sass", "proj/c.scss", "up/_d.scss")) {
      Files.createDirectories(dir.resolve(file).getParent());
      Files.writeString(dir.resolve(file), "");
    }
    // The entry file is written into proj after the targets, so it sits beside them.
    Files.writeString(dir.resolve("proj").resolve(name), text);
    final VirtualFile file = LocalFileSystem.getInstance().findFileByPath(dir.resolve("proj").resolve(name).toString());
    final AbstractCssFileIncludeProvider provider = Extensions.<AbstractCssFileIncludeProvider>getExtensions("include.provider").get(0);
    // Asserts the provider accepts the entry file before reading its include infos.
    assertTrue(provider.acceptFile(file));
    return Arrays.stream(provider.getIncludeInfos(file)).map(info -> info.path).toList();
  }

  @Test
  void findsTheIncludedFiles() throws IOException {
    // "a" finds partial _a.scss, "dir" finds dir/_index.scss, and "../up/d" leaves proj. "x.css"
    // and "sass:math" give nothing. Results follow rule order, so the explicit "a.sass" comes
    // last.
    assertEquals(List.of("_a.scss", "dir/_index.scss", "b.sass", "c.scss", "../up/_d.scss", "a.sass"),
                 includes("main.scss", "@import \"a\";\n@import \"dir\";\n@import \"b\";\n@use \"c\" as c;\n@forward \"../up/d\";\n" +
                                       "@import \"x.css\";\n@use \"sass:math\";\n@use \"a.sass\";\n"));
    // In Sass syntax an unquoted import resolves as well.
    assertEquals(List.of("_a.scss", "c.scss"), includes("main.sass", "@import a\n@use \"c\"\n"));
    // One "@import" with two paths yields both, and two rules on one line are both read.
    assertEquals(List.of("_a.scss", "c.scss", "b.sass", "dir/_index.scss"), includes("multi.scss", "@import \"a\",\n  \"c\";\n@import \"b\"; @import \"dir\";\n"));
    // A file without any rules has no includes.
    assertEquals(List.of(), includes("none.scss", ".a { b: c }\n"));
  }

  @Test
  void indexesTheStandardLibrary() {
    final SassScssIndexedRootProvider provider = IndexableSetContributor.EP_NAME.findExtension(SassScssIndexedRootProvider.class);
    final Set<String> roots = provider.getAdditionalRootsToIndex().stream().map(VirtualFile::getName).collect(Collectors.toSet());
    // Exactly these eight files, compared by name, are the extra roots.
    assertEquals(Set.of("sass_functions.scss", "sass_math.scss", "sass_string.scss", "sass_color.scss", "sass_list.scss", "sass_map.scss",
                        "sass_selector.scss", "sass_meta.scss"), roots);
    assertEquals("sass_math.scss", provider.getBuiltInModuleFile("sass:math").getName());
    // The global functions file is checked through one line of its text.
    assertTrue(provider.getGlobalFunctionsFile().contentsToString().contains("@function darken($color, $amount) {}"));
  }

  @Test
  void indexesNothingWhenTheStandardLibraryIsInAJar() throws Exception {
    // The folder the provider class was loaded from. Every regular file in it is packed into the
    // jar.
    final Path classes = Path.of(SassScssIndexedRootProvider.class.getProtectionDomain().getCodeSource().getLocation().toURI());
    final Path jar = dir.resolve("plugin.jar");
    try (JarOutputStream out = new JarOutputStream(Files.newOutputStream(jar)); Stream<Path> files = Files.walk(classes)) {
      for (Path file : (Iterable<Path>)files.filter(Files::isRegularFile)::iterator) {
        // Jar entry names need "/", while relativize uses the platform separator, such as "\" on
        // Windows.
        out.putNextEntry(new JarEntry(classes.relativize(file).toString().replace('\\', '/')));
        Files.copy(file, out);
      }
    }
    // With a null parent, classes come only from the jar and the bootstrap loader. The provider is
    // a different class from the test's, so it is used by reflection.
    try (URLClassLoader loader = new URLClassLoader(new URL[]{jar.toUri().toURL()}, null)) {
      final Object provider = loader.loadClass(SassScssIndexedRootProvider.class.getName()).getConstructor().newInstance();
      // Loaded from a jar, the provider offers no roots and no built-in module file.
      assertEquals(Set.of(), provider.getClass().getMethod("getAdditionalRootsToIndex").invoke(provider));
      assertNull(provider.getClass().getMethod("getBuiltInModuleFile", String.class).invoke(provider, "sass:math"));
    }
  }

  @Test
  void lexesSassForTheCssIndex() {
    final CssSupportedFileTypesProvider provider =
      Extensions.<CssSupportedFileTypesProvider>getExtensions("css.supportedFileTypesProvider").get(0);
    assertEquals(SASSFileType.SASS, provider.getSupportedFileType());
    final Lexer lexer = provider.getIndexingLexer();
    // Lexes all 16 characters of ".a\n  color: red\n", starting in state 0.
    lexer.start(".a\n  color: red\n", 0, 16, 0);
    // After one advance the lexer is on the second token, which must be a tag name.
    lexer.advance();
    assertEquals(CssElementTypes.CSS_TAG_NAME, lexer.getTokenType());
    lexer.advance();
    assertEquals(SASSTokenTypes.EOL, lexer.getTokenType());
    // Two advances skip one token between the line end and the property name.
    lexer.advance();
    lexer.advance();
    assertEquals(CssElementTypes.CSS_PROPERTY_NAME, lexer.getTokenType());
  }
}

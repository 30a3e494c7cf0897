/*
 * Tests Sass/SCSS helpers. It checks where the declaration of an introduced variable goes and
 * whether extraction is offered. It also checks name validation, name comparison, name
 * normalization, and rebuilding the full names of nested properties.
 */
package org.jetbrains.plugins.scss;

import com.intellij.openapi.util.Pair;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.css.CssDeclaration;
import com.intellij.psi.util.PsiTreeUtil;

import java.io.IOException;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import org.jetbrains.plugins.scss.introduce.SassScssPlacingIntroduceVariableType;
import org.jetbrains.plugins.scss.introduce.SassScssPlacingVariableManager;
import org.jetbrains.plugins.scss.psi.SCSSOperationImpl;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.jetbrains.plugins.scss.references.SassScssVariableReferenceTest.project;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class SASSSCSSLangUtilTest {
  @TempDir
  Path dir;

  /**
   * Renders a placement as "before" or "after" plus the anchor element's text; the pair's Boolean
   * picks the word.
   */
  private static String place(PsiElement expression, SassScssPlacingIntroduceVariableType type) {
    final Pair<PsiElement, Boolean> place = SassScssPlacingVariableManager.getPlaceForDeclaration(type, expression);
    return (place.second ? "before " : "after ") + place.first.getText();
  }

  @Test
  void placesAnIntroducedVariable() throws IOException {
    final PsiFile file = project(dir, Map.of("main.scss", "// head\n$g: 1;\n.a { w: $g + 1; }\n.n { $e: 1px; w: $e * 2; .c { h: $e - 1; } }\n"));
    // In tree order, 0 is "$g + 1", 1 is "$e * 2" and 2 is "$e - 1".
    final List<SCSSOperationImpl> operations = List.copyOf(PsiTreeUtil.findChildrenOfAnyType(file, SCSSOperationImpl.class));
    // Globally, the new declaration follows "$g: 1"; locally, it precedes the declaration that
    // uses the expression.
    assertEquals("after $g: 1", place(operations.get(0), SassScssPlacingIntroduceVariableType.GLOBAL));
    assertEquals("before w: $g + 1", place(operations.get(0), SassScssPlacingIntroduceVariableType.LOCAL));
    assertTrue(SassScssPlacingVariableManager.variableExtractAvailable(SassScssPlacingIntroduceVariableType.GLOBAL, operations.get(0), false, List.of()));
    // Locally for "$e * 2", the anchor is the declaration block of ".n", with "after".
    assertEquals("after { $e: 1px; w: $e * 2; .c { h: $e - 1; } }", place(operations.get(1), SassScssPlacingIntroduceVariableType.LOCAL));
    // Global extraction is not offered for "$e * 2", which reads the block-local "$e".
    assertFalse(SassScssPlacingVariableManager.variableExtractAvailable(SassScssPlacingIntroduceVariableType.GLOBAL, operations.get(1), false, List.of()));
    assertEquals("before h: $e - 1", place(operations.get(2), SassScssPlacingIntroduceVariableType.LOCAL));
    // With the third argument true and "$e * 2" in the list, local extraction for "$e - 1" is not
    // offered.
    assertFalse(SassScssPlacingVariableManager.variableExtractAvailable(SassScssPlacingIntroduceVariableType.LOCAL, operations.get(2), true,
                                                                          List.of(operations.get(1))));
    // A null type yields null instead of a pair.
    assertEquals(null, SassScssPlacingVariableManager.getPlaceForDeclaration(null, operations.get(0)));
  }

  @Test
  void checksAndComparesNames() throws IOException {
    // Hyphens, underscores and digits after the first character pass, and a mixin name may begin
    // with "-".
    assertTrue(SASSSCSSLangUtil.isValidVariableName("$my-var_2") && SASSSCSSLangUtil.isValidMixinName("-x-mixin"));
    // Each of these must fail: a leading digit, a space, ".", "^" and "[".
    assertFalse(SASSSCSSLangUtil.isValidVariableName("$2x") || SASSSCSSLangUtil.isValidFunctionName("a b") ||
                SASSSCSSLangUtil.isValidSelectorName("a.b") || SASSSCSSLangUtil.isValidSelectorName("a^b") ||
                SASSSCSSLangUtil.isValidVariableName("$a[b"));
    // nameEquals treats "-" and "_" alike, but a missing separator still differs, and a null name
    // does not match.
    assertTrue(SASSSCSSLangUtil.nameEquals("border-top_x", "border_top-x"));
    assertFalse(SASSSCSSLangUtil.nameEquals("border-top", "bordertop") || SASSSCSSLangUtil.nameEquals("a", null));
    // Hyphens become underscores: "a-b_c" gives "a_b_c".
    assertEquals("a_b_c", SASSSCSSLangUtil.normalizeName("a-b_c"));
    final PsiFile file = project(dir, Map.of("main.scss", ".a { font: { family: x; weight: { top: 1; } } }"));
    final List<CssDeclaration> declarations = List.copyOf(PsiTreeUtil.findChildrenOfAnyType(file, CssDeclaration.class));
    // In tree order the declarations are "font", "family", "weight" and "top"; the nesting path is
    // joined with "-".
    assertEquals("font-family", SASSSCSSLangUtil.restoreFullPropertyName("family", declarations.get(1)));
    assertEquals("font-weight-top", SASSSCSSLangUtil.restoreFullPropertyName("top", declarations.get(3)));
  }
}

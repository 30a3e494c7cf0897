package org.jetbrains.plugins.scss.inspections;

import com.intellij.codeInspection.InspectionSuppressor;
import com.intellij.codeInspection.LocalInspectionTool;
import com.intellij.codeInspection.SuppressQuickFix;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.extensions.Extensions;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.css.CssDeclaration;
import com.intellij.psi.css.CssTermList;
import com.intellij.psi.css.inspections.CssInspectionFilter;
import com.intellij.psi.css.inspections.CssUnknownPropertyInspection;
import com.intellij.psi.css.inspections.invalid.CssInvalidPropertyValueInspection;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

import static org.jetbrains.plugins.scss.parser.SCSSParserTest.parse;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class InspectionsTest {
  @Test
  void filtersTheCssInspectionsAndValues() {
    for (String name : List.of("a.scss", "a.sass")) {
      // Both syntaxes hold the same four declarations: an operation, an interpolation, a variable
      // and a plain length.
      final PsiFile file = parse(name, name.endsWith("scss") ? ".a { w: 1px * 2; h: #{a}; v: $w; t: 10px; }" : ".a\n  w: 1px * 2\n  h: #{a}\n  v: $w\n  t: 10px\n");
      assertTrue(CssInspectionFilter.isSupported(new CssUnknownPropertyInspection(), file));
      assertTrue(CssInspectionFilter.isSupported(new CssInvalidPropertyValueInspection(), file));
      // Only declaration values are kept, in source order. Only the plain "10px" is value-checked,
      // while the operation, interpolation and variable are skipped.
      assertEquals(List.of(false, false, false, true), PsiTreeUtil.findChildrenOfAnyType(file, CssTermList.class).stream()
        .filter(value -> value.getParent() instanceof CssDeclaration).map(CssInspectionFilter::isValueChecked).toList());
    }
    // The first registered css.inspectionFilter reports the base LocalInspectionTool class as
    // unsupported, even in an SCSS file.
    assertFalse(Extensions.<CssInspectionFilter>getExtensions("css.inspectionFilter").get(0).isSupported(LocalInspectionTool.class, parse("a.scss", "")));
  }

  private static final String TEXT = "@use \"u\";\n.a {\n  // noinspection CssUnknownProperty\n  foo: bar;\n  baz: qux;\n}\n// noinspection ALL\n.b { c: d; }\n" +
                                     "// noinspection X\n@mixin m($p: 1) {\n  e: f;\n}\n@function g() {\n  // noinspection Y\n  $v: 1;\n  @return $v;\n}\n" +
                                     "// noinspection Z\n@media print {\n  h: i;\n}\n";
  private static final String SASS = "// noinspection W\n+m(1px)\n// noinspection V\n.b\n  .c\n    d: e\n";

  /** Whether the tool is suppressed at the marker: in TEXT, or in SASS if TEXT does not hold the marker. */
  private static boolean suppressed(String at, String toolId) {
    // Markers that occur in TEXT pick the SCSS file. Others, such as "1px" or "d: e", pick the
    // Sass one.
    final boolean scss = TEXT.contains(at);
    final PsiFile file = parse(scss ? "a.scss" : "a.sass", scss ? TEXT : SASS);
    final InspectionSuppressor suppressor = Extensions.forLanguage("lang.inspectionSuppressor", file.getLanguage());
    // The leaf at the first occurrence of the marker is tested, so each marker must be unique
    // enough to land in the intended statement.
    return suppressor.isSuppressedFor(file.findElementAt(file.getText().indexOf(at)), toolId);
  }

  @Test
  void findsSuppressionCommentsOfEachScope() {
    // A statement comment covers only the tool it names, and only on the statement right below it.
    assertTrue(suppressed("foo", "CssUnknownProperty"));
    assertFalse(suppressed("foo", "CssInvalidPropertyValue") || suppressed("baz", "CssUnknownProperty"));
    // "ALL" covers any tool. A comment above a mixin covers both its body and its parameter
    // default "1)". Comments above a function statement or an @media also take effect.
    assertTrue(suppressed("c: d", "Anything") && suppressed("e: f", "X") && suppressed("1)", "X") && suppressed("$v: 1", "Y") && suppressed("h: i", "Z"));
    assertTrue(suppressed("1px", "W") && suppressed("d: e", "V"));
    // A comment covers its own scope only. Y inside the function does not reach the following
    // @return, X does not reach @media, and the Sass W above "+m" does not reach the later
    // ruleset.
    assertFalse(suppressed("e: f", "Y") || suppressed("@return", "Y") || suppressed("h: i", "X") || suppressed("d: e", "W"));
  }

  /** The names of the fixes available at the marker, and the text after the numbered fix. */
  private static String fix(String at, int number) {
    // The fix is applied to a Document built from TEXT, while availability is asked of the element
    // of the unchanged PSI file.
    final PsiFile file = parse("a.scss", TEXT);
    final PsiElement element = file.findElementAt(TEXT.indexOf(at));
    final SuppressQuickFix[] fixes = Extensions.<InspectionSuppressor>forLanguage("lang.inspectionSuppressor", file.getLanguage())
      .getSuppressActions(element, "T");
    final Document document = new Document(TEXT);
    // The number indexes the whole array from getSuppressActions, including fixes not available
    // here. That is why "h: i" can use index 6 while only three names are listed.
    fixes[number].applyFix(document, element);
    return Arrays.stream(fixes).filter(fix -> fix.isAvailable(element)).map(SuppressQuickFix::getName).toList() + "\n" + document.getCharsSequence();
  }

  @Test
  void offersAndAppliesTheSuppressFixes() {
    // The statement fix inserts a new comment line above "baz", keeping its two-space indent.
    assertEquals("[Suppress for statement, Suppress for ruleset, Suppress all inspections for ruleset]\n" +
                 TEXT.replace("  baz", "  // noinspection T\n  baz"), fix("baz", 0));
    assertEquals("[Suppress for mixin, Suppress all inspections for mixin, Suppress for at-rule, Suppress all inspections for at-rule]\n" + TEXT.replace("X\n@mixin", "X,ALL\n@mixin"), fix("1)", 3));
    // Index 1 targets the function, which has no comment above it yet, so a new line is inserted
    // before "@function".
    assertEquals("[Suppress for statement, Suppress for function, Suppress for at-rule, Suppress all inspections for at-rule]\n" + TEXT.replace("@function", "// noinspection T\n@function"), fix("$v: 1", 1));
    assertEquals("[Suppress for statement, Suppress for at-rule, Suppress all inspections for at-rule]\n" +
                 TEXT.replace("Z\n@media", "Z,T\n@media"), fix("h: i", 6));
    // At the "@use" rule only the statement fix is offered.
    assertEquals("[Suppress for statement]\n" + TEXT.replace("@use", "// noinspection T\n@use"), fix("u\"", 0));
  }
}

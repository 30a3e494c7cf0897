/*
 * Checks the parser's tree for SCSS and Sass text, mostly by comparing a compact rendering of its
 * composite nodes. The parse and errors helpers are shared with the formatter, inspection and
 * other tests. The tests cover variables, maps, mixins, includes, nested properties, control
 * directives, @use and @forward, and combinator-led nested selectors. They also check that errors
 * are reported in order while parsing goes on.
 */
package org.jetbrains.plugins.scss.parser;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiErrorElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileFactory;
import com.intellij.psi.css.CssStylesheet;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.jetbrains.plugins.scss.psi.SassScssFunctionBodyImpl;
import org.jetbrains.plugins.scss.psi.SassScssRuleset;
import org.jetbrains.plugins.scss.psi.SassScssStylesheetFile;
import org.jetbrains.plugins.scss.psi.SassScssVariableDeclaration;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

public class SCSSParserTest {
  public static PsiFile parse(String name, String text) {
    // The extension of the name picks the language, as ".scss" or ".sass" in the callers.
    return PsiFileFactory.createFileFromText(name, text);
  }

  /** The composite nodes under the node, as TYPE(children). */
  public static String shape(ASTNode node) {
    // Children without a first child node are leaves and are dropped, so an element shows without
    // parentheses when it has no composite children, as with a bare "SCSS_INCLUDE".
    final String children = Stream.of(node.getChildren(null)).filter(child -> child.getFirstChildNode() != null)
      .map(SCSSParserTest::shape).collect(Collectors.joining(" "));
    return node.getElementType() + (children.isEmpty() ? "" : "(" + children + ")");
  }

  static String shape(String text) {
    // The file's first child's first child is the stylesheet, and its last child is the ruleset
    // list.
    final ASTNode stylesheet = parse("a.scss", text).getNode().getFirstChildNode().getFirstChildNode();
    // The greedy regex strips only the outer "CSS_RULESET_LIST(...)" wrapper, so ".a { }" gives
    // "CSS_RULESET(...)". A list with no composite children is left as the bare name.
    return shape(stylesheet.getLastChildNode()).replaceFirst("^CSS_RULESET_LIST\\((.*)\\)$", "$1");
  }

  @Test
  void parsesEachScssConstruct() {
    final PsiFile file = parse("a.scss", "$a: 1px !default;\n.b { c: $a; }\n@function f($x) { @return $x * 2 + 1; }");
    assertInstanceOf(SassScssStylesheetFile.class, file);
    assertInstanceOf(CssStylesheet.class, file.getFirstChild().getFirstChild());
    assertInstanceOf(SassScssVariableDeclaration.class, PsiTreeUtil.findChildOfAnyType(file, SassScssVariableDeclaration.class));
    assertInstanceOf(SassScssRuleset.class, PsiTreeUtil.findChildOfAnyType(file, SassScssRuleset.class));
    final PsiElement body = PsiTreeUtil.findChildOfAnyType(file, SassScssFunctionBodyImpl.class);
    // "$x * 2 + 1" nests the multiplication inside the addition, so multiplication binds tighter.
    assertEquals("SCSS_FUNCTION_BODY(SCSS_RETURN_STATEMENT(CSS_TERM_LIST(SCSS_OPERATION(SCSS_OPERATION(CSS_TERM(SCSS_VARIABLE) CSS_TERM) CSS_TERM))))",
                 shape(body.getNode()));
    // The tree's text equals the source, so no character is lost or added.
    assertEquals(file.getText(), file.getNode().getText());

    assertEquals("SCSS_VARIABLE_DECLARATION(SCSS_VARIABLE CSS_TERM_LIST(MAP(MAP_ENTRY(CSS_TERM_LIST(CSS_TERM) CSS_TERM_LIST(CSS_TERM)) " +
                 "MAP_ENTRY(CSS_TERM_LIST(CSS_TERM) CSS_TERM_LIST(CSS_TERM)))))", shape("$m: (k1: 1, k2: 2);"));
    assertEquals("SCSS_MIXIN_DECLARATION(PARAMETER_LIST(PARAMETER(SCSS_VARIABLE_DECLARATION(SCSS_VARIABLE)) " +
                 "PARAMETER(SCSS_VARIABLE_DECLARATION(SCSS_VARIABLE CSS_TERM_LIST(CSS_TERM)))) CSS_DECLARATION_BLOCK)",
                 shape("@mixin m($x, $y: 2) { }"));
    // An include with a block is wrapped in a CSS_RULESET, while "@include ns.m;" stays a bare
    // SCSS_INCLUDE. "font: { }" becomes a property ruleset.
    assertEquals("CSS_RULESET(CSS_SELECTOR_LIST(CSS_SELECTOR(CSS_SIMPLE_SELECTOR(CSS_CLASS))) CSS_DECLARATION_BLOCK(" +
                 "CSS_RULESET(SCSS_INCLUDE(TERM_LIST(CSS_TERM_LIST(CSS_TERM))) CSS_DECLARATION_BLOCK) SCSS_INCLUDE " +
                 "CSS_RULESET(CSS_SELECTOR_LIST(CSS_SELECTOR(CSS_SIMPLE_SELECTOR)) CSS_DECLARATION_BLOCK) " +
                 "SCSS_PROPERTY_RULESET(CSS_DECLARATION CSS_DECLARATION_BLOCK(CSS_DECLARATION(CSS_TERM_LIST(CSS_TERM)))) " +
                 "SCSS_EXTEND_STATEMENT(CSS_SELECTOR_LIST(CSS_SELECTOR(CSS_SIMPLE_SELECTOR(SCSS_PLACEHOLDER_SELECTOR))))))",
                 shape(".a { @include m(1) { } @include ns.m; &-suffix { } font: { family: x; } @extend %ph !optional; }"));
    // @else if and @else do not nest. Their conditions and blocks follow the first ones inside the
    // same SCSS_IF_STATEMENT.
    assertEquals("SCSS_IF_STATEMENT(SCSS_OPERATION(CSS_TERM(SCSS_VARIABLE) CSS_TERM) CSS_DECLARATION_BLOCK " +
                 "CSS_TERM(SCSS_VARIABLE) CSS_DECLARATION_BLOCK CSS_DECLARATION_BLOCK) " +
                 "SCSS_EACH_STATEMENT(SCSS_VARIABLE_DECLARATION(SCSS_VARIABLE) SCSS_VARIABLE_DECLARATION(SCSS_VARIABLE) " +
                 "CSS_TERM_LIST(CSS_TERM(SCSS_VARIABLE)) CSS_DECLARATION_BLOCK) " +
                 "SCSS_FOR_STATEMENT(SCSS_VARIABLE_DECLARATION(SCSS_VARIABLE) CSS_TERM CSS_TERM CSS_DECLARATION_BLOCK(" +
                 "CSS_RULESET(CSS_SELECTOR_LIST(CSS_SELECTOR(CSS_SIMPLE_SELECTOR(CSS_CLASS(SCSS_INTERPOLATION(CSS_TERM_LIST(CSS_TERM(SCSS_VARIABLE))))))) " +
                 "CSS_DECLARATION_BLOCK)))",
                 shape("@if $a == 1 { } @else if $a { } @else { } @each $k, $v in $m { } @for $i from 1 through 3 { .i-#{$i} { } }"));
    // @use and @forward sit in the CSS_IMPORT_LIST, the stylesheet's first child, so the path is
    // walked by hand instead of through shape(String), which reads the last child.
    assertEquals("CSS_IMPORT_LIST(SCSS_USE_AT_RULE(CSS_STRING SCSS_USE_AS SCSS_USE_WITH(TERM_LIST(SCSS_VARIABLE_DECLARATION(SCSS_VARIABLE CSS_TERM_LIST(CSS_TERM))))) " +
                 "SCSS_FORWARD_AT_RULE(CSS_STRING))",
                 shape(parse("a.scss", "@use \"lib\" as l with ($x: 1);\n@forward \"lib\" as p-* show $a, b;").getNode().getFirstChildNode().getFirstChildNode().getFirstChildNode()));
    assertEquals("SCSS_AT_ROOT(SCSS_AT_ROOT_QUERY(SCSS_AT_ROOT_QUERY_VALUE) CSS_DECLARATION_BLOCK) SCSS_WARN_STATEMENT(CSS_TERM_LIST(CSS_TERM(CSS_STRING))) " +
                 "CSS_MEDIA(CSS_MEDIA_QUERY_LIST(CSS_MEDIA_QUERY(CSS_TERM_LIST(CSS_TERM(SCSS_VARIABLE)))) CSS_DECLARATION_BLOCK)",
                 shape("@at-root (without: media) { } @warn \"x\"; @media screen and ($bp) { }"));
    // Nested selectors may start with ">", "+" or "~", and a url may hold an interpolation,
    // without any error.
    assertEquals(List.of(), errors(".a { > .b { } + .c { } ~ .d { } b: url(#{$d}/a.png); }"));
    // In "0 -1px" the minus is part of the second term, giving two terms and no subtraction.
    assertEquals("CSS_RULESET(CSS_SELECTOR_LIST(CSS_SELECTOR(CSS_SIMPLE_SELECTOR(CSS_CLASS))) " +
                 "CSS_DECLARATION_BLOCK(CSS_DECLARATION(CSS_TERM_LIST(CSS_TERM CSS_TERM))))", shape(".a { margin: 0 -1px; }"));
    assertEquals(List.of(), errors("a.sass", ".a\n  > .b\n    margin: 0 -1px\n  ~ .c\n    top: -2px\n  + .d\n    top: 0\n"));
  }

  static List<String> errors(String text) {
    return errors("a.scss", text);
  }

  public static List<String> errors(String name, String text) {
    // Error descriptions come in document order from every error element in the tree.
    return PsiTreeUtil.findChildrenOfAnyType(parse(name, text), PsiErrorElement.class).stream()
      .map(PsiErrorElement::getErrorDescription).toList();
  }

  @Test
  void reportsErrorsAndGoesOn() {
    // "!foo" after @extend yields one error. The next ruleset still parses, which the two rulesets
    // counted below confirm.
    assertEquals(List.of("'optional' expected"), errors(".c { @extend .a !foo; } .d { e: f }"));
    assertEquals(List.of("Functions can only contain variable declarations and control directives"), errors("@function f() { a: b; }"));
    // An unfinished "#{1 +" yields three errors, one for each of the constructs left open.
    assertEquals(List.of("Unclosed interpolation", "Invalid term", "Operand expected"), errors("$a: #{1 +"));
    // Each broken declaration reports once. The following declarations and rulesets are still
    // parsed without further errors.
    assertEquals(List.of("Operand expected", "Operand expected"), errors(".b { top: 1px +; left: 0; }\n.c { top: 1px + }\n.d { top: 0; }"));
    assertEquals(List.of("Value expected"), errors("a.sass", ".a\n  width: calc()\n  @extend .x\n"));
    assertEquals(List.of("Unknown flag", "String expected", "Term expected", "'}' expected"),
                 errors("$a: 1 !global !foo; @use ; .a { b: ; } .e {"));
    // Each control directive names the piece it lacks: from, through/to, the end expression, in,
    // and the condition.
    assertEquals(List.of("'from' expected", "'through' or 'to' expected", "Expression expected", "'in' expected", "Condition expected"),
                 errors("@for $i 1 { } @each $a $b { } @if { }"));
    final PsiFile file = parse("a.scss", ".c { @extend .a !foo; } .d { e: f }");
    assertEquals(2, PsiTreeUtil.findChildrenOfAnyType(file, SassScssRuleset.class).size());
  }
}

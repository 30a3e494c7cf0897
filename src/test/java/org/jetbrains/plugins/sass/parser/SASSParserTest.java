/*
 * Tests the Sass indented-syntax parser. It compares tree shapes, written as element types with
 * their children in parentheses, and checks error messages from the shared SCSS helpers. The cases
 * cover mixins, nested properties, includes, functions, control flow, selector lists, module
 * rules, maps, media queries, @supports after comments, and recovery after errors.
 */
package org.jetbrains.plugins.sass.parser;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiFile;

import java.util.List;

import org.jetbrains.plugins.scss.parser.SCSSParserTest;
import org.junit.jupiter.api.Test;

import static org.jetbrains.plugins.scss.parser.SCSSParserTest.errors;
import static org.jetbrains.plugins.scss.parser.SCSSParserTest.parse;
import static org.junit.jupiter.api.Assertions.assertEquals;

class SASSParserTest {
  /** The shape of the ruleset list of a Sass text. */
  static String shape(String text) {
    // The file node's first child is the lazy stylesheet and its first child the stylesheet, as
    // the full shape in the first test shows.
    final ASTNode stylesheet = parse("a.sass", text).getNode().getFirstChildNode().getFirstChildNode();
    // Removes the outer wrapper: "CSS_RULESET_LIST(A B)" becomes "A B". A shape without that exact
    // wrapper stays unchanged.
    return SCSSParserTest.shape(stylesheet.getFirstChildNode()).replaceFirst("^CSS_RULESET_LIST\\((.*)\\)$", "$1");
  }

  @Test
  void parsesBlocksByIndentation() {
    final PsiFile file = parse("a.sass", "=large-text\n  :font\n    family: Arial\n  color: red\n.title\n  +large-text\n" +
                                         "@function w($n)\n  @return $n * $w + ($n - 1) * $g\n");
    // The tree must cover the whole text, with nothing dropped.
    assertEquals(file.getText(), file.getNode().getText());
    assertEquals("SASS_LAZY_STYLESHEET(SASS_STYLESHEET(CSS_RULESET_LIST(" +
                 "SCSS_MIXIN_DECLARATION(DECLARATION_BLOCK(SCSS_PROPERTY_RULESET(CSS_DECLARATION DECLARATION_BLOCK(CSS_DECLARATION(CSS_TERM_LIST(CSS_TERM)))) " +
                 "CSS_DECLARATION(CSS_TERM_LIST(CSS_TERM)))) " +
                 "CSS_RULESET(CSS_SELECTOR_LIST(CSS_SELECTOR(CSS_SIMPLE_SELECTOR(CSS_CLASS))) DECLARATION_BLOCK(SCSS_INCLUDE)) " +
                 "SCSS_FUNCTION_DECLARATION(PARAMETER_LIST(PARAMETER(SCSS_VARIABLE_DECLARATION(SCSS_VARIABLE))) FUNCTION_BODY(" +
                 "SCSS_RETURN_STATEMENT(CSS_TERM_LIST(CSS_TERM(SCSS_OPERATION(SCSS_OPERATION(SCSS_VARIABLE SCSS_VARIABLE) " +
                 "SCSS_OPERATION(CSS_TERM_LIST(CSS_TERM(SCSS_OPERATION(SCSS_VARIABLE))) SCSS_VARIABLE))))))))))",
                 SCSSParserTest.shape(file.getNode().getFirstChildNode()));

    // @else if and @else join the @if statement, the else-if condition being a bare variable.
    // ".a,\n  .b" is read as two selectors, and the top-level "h: i" as a declaration.
    assertEquals("SCSS_IF_STATEMENT(SCSS_OPERATION(SCSS_VARIABLE) DECLARATION_BLOCK(CSS_DECLARATION(CSS_TERM_LIST(CSS_TERM))) " +
                 "SCSS_VARIABLE DECLARATION_BLOCK(CSS_DECLARATION(CSS_TERM_LIST(CSS_TERM))) DECLARATION_BLOCK(CSS_DECLARATION(CSS_TERM_LIST(CSS_TERM)))) " +
                 "CSS_RULESET(CSS_SELECTOR_LIST(CSS_SELECTOR(CSS_SIMPLE_SELECTOR(CSS_CLASS)) CSS_SELECTOR(CSS_SIMPLE_SELECTOR(CSS_CLASS))) " +
                 "DECLARATION_BLOCK(CSS_RULESET(CSS_SELECTOR_LIST(CSS_SELECTOR(CSS_SIMPLE_SELECTOR(CSS_PSEUDO_CLASS))) " +
                 "DECLARATION_BLOCK(CSS_DECLARATION(CSS_TERM_LIST(CSS_TERM)))) CSS_DECLARATION(CSS_TERM_LIST(CSS_TERM)))) " +
                 "CSS_DECLARATION(CSS_TERM_LIST(CSS_TERM))",
                 shape("@if $a == 1\n  b: c\n@else if $a\n  d: e\n@else\n  f: g\n.a,\n  .b\n  &:hover\n    c: d\n  e: f\nh: i\n"));
    // The nesting shows precedence: "$b % $c" groups first, then "+" with "$a", and "==" compares
    // the result with "$d".
    assertEquals("SCSS_IF_STATEMENT(SCSS_OPERATION(SCSS_OPERATION(SCSS_VARIABLE SCSS_OPERATION(SCSS_VARIABLE SCSS_VARIABLE)) SCSS_VARIABLE) " +
                 "DECLARATION_BLOCK(CSS_DECLARATION(CSS_TERM_LIST(CSS_TERM))))", shape("@if $a + $b % $c == $d\n  e: f\n"));
    // The unquoted "@import variables" becomes a CSS_URI, and the map value is parsed into one
    // entry.
    assertEquals("SCSS_USE_AT_RULE(CSS_STRING SCSS_USE_AS) SCSS_FORWARD_AT_RULE(CSS_STRING) CSS_IMPORT(CSS_URI) " +
                 "SCSS_VARIABLE_DECLARATION(SCSS_VARIABLE CSS_TERM_LIST(CSS_TERM(MAP(MAP_ENTRY(CSS_TERM_LIST(CSS_TERM) CSS_TERM_LIST(CSS_TERM)))))) " +
                 "CSS_MEDIA(CSS_MEDIA_QUERY_LIST DECLARATION_BLOCK(CSS_RULESET(CSS_SELECTOR_LIST(CSS_SELECTOR(CSS_SIMPLE_SELECTOR(CSS_CLASS))) " +
                 "DECLARATION_BLOCK(CSS_DECLARATION(CSS_TERM_LIST(CSS_TERM))))))",
                 shape("@use \"x\" as y\n@forward \"x\" as p-*\n@import variables\n$m: (a: 1)\n@media screen\n  .e\n    f: g\n"));
    final String text = "/* a\n   b\n// c\n   d\n@supports (a: b) and (not (c: d))\n  e: f\n";
    assertEquals("CSS_SUPPORTS(DECLARATION_BLOCK(CSS_DECLARATION(CSS_TERM_LIST(CSS_TERM))))", shape(text));
    assertEquals(List.of(), errors("a.sass", text));
  }

  @Test
  void reportsErrorsByLineAndGoesOn() {
    // One error per bad line, in order, with parsing resuming on the next line.
    assertEquals(List.of("Unclosed interpolation", "Condition expected", "Unexpected variable"),
                 errors("a.sass", ".a\n  b: #{$x\n  c: d\n@if\n  e: f\n$stray\n.g\n  h: i\n"));
    // The stray variable stays a bare node, and the rule after it parses normally.
    assertEquals("SCSS_VARIABLE CSS_RULESET(CSS_SELECTOR_LIST(CSS_SELECTOR(CSS_SIMPLE_SELECTOR(CSS_CLASS))) DECLARATION_BLOCK(CSS_DECLARATION(CSS_TERM_LIST(CSS_TERM))))",
                 shape("$stray\n.g\n  h: i\n"));
    // A declaration directly inside a function and a "=" with no name are each reported.
    assertEquals(List.of("Functions can only contain variable declarations and control directives", "Mixin name expected"),
                 errors("a.sass", "@function f()\n  a: b\n=\n"));
  }
}

/*
 * Checks the SCSS and Sass formatter end to end: source text is parsed through the parser test's
 * parse helper, reformatted by the CodeStyleManager, and compared with the exact expected text.
 * The tests cover spacing, four-space indentation, kept comments, blank lines, repeat runs and the
 * indent Enter gives in Sass.
 */
package org.jetbrains.plugins.scss.formatter;

import com.intellij.psi.codeStyle.CodeStyleManager;

import org.junit.jupiter.api.Test;

import java.util.List;
import java.util.stream.Stream;

import static org.jetbrains.plugins.scss.parser.SCSSParserTest.parse;
import static org.junit.jupiter.api.Assertions.assertEquals;

class FormatterTest {
  /**
   * Returns the reformatted text; the file name's extension picks SCSS or Sass parsing.
   */
  static String format(String name, String text) {
    return CodeStyleManager.getInstance().reformat(parse(name, text));
  }

  @Test
  void formatsScss() {
    // A semicolon that follows a line comment must stay on the next line, because joining it would
    // put it inside the comment, as with "t: 0 // d". A spaced "ns . $x" is only tightened to "ns.
    // $x".
    assertEquals("$a: 1px; // a\n@include m(1);\n@include ns.m;\n.a { // o\n    color: red; /* c */\n    // own\n    @include b;\n" +
                 "    .c {\n        d: e\n    }\n}\n$v: ns. $x;\n$m: (a: 1, // one\nb: 2);\n.s // c\n{\n    t: 0 // d\n    ;\n}\n@if $a==1 {\n} @else {\n}\n",
                 format("a.scss", "$a :  1px ;   // a\n@include   m (1)  ;\n@include ns . m;\n.a{  // o\ncolor:red;/* c */\n// own\n" +
                                  "@include b;.c{d:e}}\n" +
                                  "$v: ns . $x;\n$m: (\n  a: 1, // one\n  b: 2\n);\n.s // c\n{t: 0 // d\n;}\n@if $a==1{}\n@else{}\n"));
    // The expected keyframes text is fed back in on the next line, so formatting already formatted
    // text must change nothing.
    final String keyframes = "@keyframes spin {\n    from {\n        top: 0;\n    }\n    to {\n        top: 10px;\n    }\n}\n";
    assertEquals(keyframes, format("a.scss", "@keyframes spin{from {top: 0;}to {top: 10px;}}\n"));
    assertEquals(keyframes, format("a.scss", keyframes));
  }

  @Test
  void keepsScssBlankLinesAndGluesSemicolons() {
    // Four newlines after the function come out as three, so at most two blank lines are kept. "$x
    // ;" loses its space before the semicolon.
    assertEquals("@function f($x) {\n    @return $x;\n}\n\n\n.b {\n    @include m;\n}\n",
                 format("a.scss", "@function f($x){@return $x  ;}\n\n\n\n.b{@include   m;}\n"));
    assertEquals("@include m {\n    a: b\n}\n", format("a.scss", "@include m{a:b}\n"));
    assertEquals("$a: 1 // c\n;\n", format("a.scss", "$a: 1 // c\n;\n"));
  }

  @Test
  void formatsSassKeepingItsBlocks() {
    assertEquals("=m\n    :font\n        family: x\n+m\n@mixin m($x)\n    a: b\n    // note\n@for $i from 1 through 3\n    .i-#{$i}\n        w: $i\n" +
                 "@each $a in b\n    .#{$a}\n        x: y\n@font-face\n    font-family: X\n",
                 format("a.sass", "=m\n  :font\n    family:   x\n+m\n@mixin m( $x )\n  a:   b // note\n@for   $i from 1 through 3\n" +
                                  "  .i-#{$i}\n    w: $i\n@each $a in b\n  .#{$a}\n    x: y\n@font-face\n  font-family: X\n"));
  }

  @Test
  void keepsTheSassStructureWhenFormattingTwice() {
    final String sass = "$a: 1\n.r\n    top: $a\n$j: 10\n@import other\n@each $k, $v in (a: 1, b: 2)\n    .#{$k}\n        top: $v\n" +
                        "@keyframes spin\n    // c\n    from\n        top: 0\n";
    // The same Sass written with two-space indents is re-indented to four spaces without changing
    // which block a line belongs to. The next line checks that a second pass is a no-op.
    assertEquals(sass, format("a.sass", sass.replace("    ", "  ")));
    assertEquals(sass, format("a.sass", sass));
  }

  @Test
  void indentsTheLineThatEnterStartsInSass() {
    final String text = ".a\n  color: red\n$b: 1\n=m\n  top: 0\n@media print\n  .p\n    top: 0\n";
    // Each offset is the end of the named line, just before its newline, so getLineIndent gives
    // the indent a new line typed there would get. ".a", "=m" and "@media print" open blocks (4),
    // "color: red" stays in its block (4), and "$b: 1" opens none (0). The result is 4 even though
    // the text uses two spaces.
    assertEquals(List.of(4, 4, 0, 4, 4), Stream.of(".a", "color: red", "$b: 1", "=m", "@media print").map(
      line -> CodeStyleManager.getInstance().getLineIndent(parse("a.sass", text), text.indexOf(line) + line.length()).length()).toList());
  }
}

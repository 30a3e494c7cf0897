/*
 * Tests syntax highlighting by lexing text with a highlighter and pairing each token's text with
 * its colour keys. One test checks the registered colour settings page: its name, the count of
 * distinct attribute names, and sample colours in its demo text. The other checks the exact SCSS
 * colour sequence and one Sass property name.
 */
package org.jetbrains.plugins.sass.highlighting;

import com.intellij.lexer.Lexer;
import com.intellij.openapi.extensions.Extensions;
import com.intellij.openapi.fileTypes.SyntaxHighlighter;
import com.intellij.openapi.options.colors.AttributesDescriptor;
import com.intellij.openapi.options.colors.ColorSettingsPage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.jetbrains.plugins.sass.SASSLanguage;
import org.jetbrains.plugins.scss.SCSSLanguage;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class SASSColorsPageTest {
  /** "text KEY" for each token with a colour. */
  static List<String> colours(SyntaxHighlighter highlighter, String text) {
    // A token with several keys adds one entry per key, and a token with none adds nothing, so the
    // spaces of the SCSS sample never appear.
    final List<String> result = new ArrayList<>();
    final Lexer lexer = highlighter.getHighlightingLexer();
    // Starts at offset 0 in state 0 and runs until the lexer reports no token type.
    for (lexer.start(text, 0, text.length(), 0); lexer.getTokenType() != null; lexer.advance()) {
      for (Object key : highlighter.getTokenHighlights(lexer.getTokenType())) {
        result.add(text.substring(lexer.getTokenStart(), lexer.getTokenEnd()) + " " + key);
      }
    }
    return result;
  }

  @Test
  void colorsTheDemoTextOfThePage() {
    final ColorSettingsPage page = Extensions.<ColorSettingsPage>getExtensions("colorSettingsPage").get(0);
    assertEquals("Sass/SCSS", page.getDisplayName());
    // Counts distinct display names, so descriptors that share a name count once.
    assertEquals(33, Arrays.stream(page.getAttributeDescriptors()).map(AttributesDescriptor::getDisplayName).distinct().count());
    // Strips tags such as "<x>" and "</x>" from the demo text, so only the plain sample is lexed.
    final List<String> demo = colours(page.getHighlighter(), page.getDemoText().replaceAll("</?\\w+>", ""));
    // The full list serves as the failure message, so a failure prints every coloured token.
    assertTrue(demo.containsAll(List.of("$padding SASS_VARIABLE", "= SASS_MIXIN", "+ SASS_MIXIN", "#{ SASS_INTERPOLATION",
                                        "@extend SASS_EXTEND", "!default SASS_DEFAULT", "!global SASS_GLOBAL", "!optional SASS_OPTIONAL",
                                        "family SASS_PROPERTY_NAME", "#ff0000 SASS_COLOR", "#main SASS_ID_SELECTOR",
                                        "url(DroidSans.ttf) SASS_URL", "// And silent one SASS_COMMENT", "bold SASS_PROPERTY_VALUE")), demo.toString());
  }

  @Test
  void colorsScssThroughTheRegisteredHighlighter() {
    final List<String> scss = colours(Extensions.forLanguage("lang.syntaxHighlighter", SCSSLanguage.INSTANCE),
                                      "$a: #fff !default;\n@mixin m { color: red; }\n#id { @include m; }");
    // Order and completeness are checked here; note that "m" gets the tag-name key after "@mixin"
    // but the identifier key after "@include".
    assertEquals(List.of("$a SASS_VARIABLE", ": SASS_COLON", "#fff SASS_COLOR", "!default SASS_DEFAULT", "; SASS_SEMICOLON",
                         "@mixin SASS_MIXIN", "m SASS_TAG_NAME", "{ SASS_BRACES", "color SASS_PROPERTY_NAME", ": SASS_COLON",
                         "red SASS_PROPERTY_VALUE", "; SASS_SEMICOLON", "} SASS_BRACES", "#id SASS_ID_SELECTOR", "{ SASS_BRACES",
                         "@include SASS_MIXIN", "m SASS_IDENTIFIER", "; SASS_SEMICOLON", "} SASS_BRACES"), scss);
    assertTrue(colours(Extensions.forLanguage("lang.syntaxHighlighter", SASSLanguage.INSTANCE), ".a\n  color: red\n")
                 .contains("color SASS_PROPERTY_NAME"));
  }
}

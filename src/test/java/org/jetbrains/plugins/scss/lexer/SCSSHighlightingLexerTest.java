/*
 * Checks the highlighting lexer in two ways. It checks that words are typed by context: keywords
 * of @for, selector names, property names and values, and functions. It also checks that
 * restarting at any token start, with the state the lexer reported there, yields exactly the rest
 * of the full token list, which is what incremental highlighting relies on.
 */
package org.jetbrains.plugins.scss.lexer;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

import static org.jetbrains.plugins.scss.lexer.SCSSLexerTest.tokens;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class SCSSHighlightingLexerTest {
  @Test
  void readsTokensInTheirContextAndRestartsAtAnyToken() throws IOException {
    final String text = Files.readString(Path.of("src/test/resources/lexer.scss"));
    // "bold" is passed as a known value, so it comes out as CSS_PROPERTY_VALUE in a value and as
    // CSS_TAG_NAME "b" in a selector.
    final List<String> all = tokens(new SCSSHighlightingLexer(Set.of("bold")), text, 0, 0);
    assertTrue(all.containsAll(List.of("SCSS_KEYWORD from", "SCSS_KEYWORD through", "CSS_TAG_NAME to", "CSS_TAG_NAME from",
                                       "CSS_FUNCTION_TOKEN darken", "CSS_PROPERTY_NAME font-size", "CSS_TAG_NAME b",
                                       "CSS_PROPERTY_VALUE bold", "CSS_IDENT Arial")), all.toString());
    // After "%", the following name is read as a tag name, not a property.
    assertEquals(List.of("CSS_IDENT %", "CSS_TAG_NAME message"), all.subList(all.indexOf("CSS_IDENT %"), all.indexOf("CSS_IDENT %") + 2));
    assertTrue(!all.contains("SCSS_KEYWORD to") && !all.contains("CSS_PROPERTY_NAME b"), all.toString());

    final SCSSHighlightingLexer lexer = new SCSSHighlightingLexer(Set.of("bold"));
    lexer.start(text, 0, text.length(), 0);
    // Every token start is tried as a restart point. Each restart must give the tail of the full
    // list with the same length.
    for (; lexer.getTokenType() != null; lexer.advance()) {
      final List<String> rest = tokens(new SCSSHighlightingLexer(Set.of("bold")), text, lexer.getTokenStart(), lexer.getState());
      assertEquals(all.subList(all.size() - rest.size(), all.size()), rest, "restart at " + lexer.getTokenStart());
    }
  }
}

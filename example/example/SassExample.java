package example;

import com.intellij.lexer.Lexer;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;

import org.jetbrains.plugins.scss.lexer.SCSSHighlightingLexer;

/**
 * Plays the host: runs one action on a file and prints what the host would show.
 * Usage: SassExample ACTION FILE
 */
public class SassExample {
  public static void main(String[] args) throws Exception {
    final String text = Files.readString(Path.of(args[1]));
    switch (args[0]) {
      case "highlight" -> {
        final Lexer lexer = new SCSSHighlightingLexer(Set.of());
        lexer.start(text, 0, text.length(), 0);
        for (; lexer.getTokenType() != null; lexer.advance()) {
          System.out.printf("%5d %-26s %s%n", lexer.getTokenStart(), lexer.getTokenType(),
                            text.substring(lexer.getTokenStart(), lexer.getTokenEnd()).replace("\n", "\\n"));
        }
      }
      default -> throw new IllegalArgumentException("unknown action " + args[0]);
    }
  }
}

package example;

import com.intellij.lang.ASTNode;
import com.intellij.lexer.Lexer;
import com.intellij.psi.PsiErrorElement;
import com.intellij.psi.PsiFileFactory;
import com.intellij.psi.PsiWhiteSpace;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;

import org.jetbrains.plugins.sass.lexer.SASSHighlighterLexer;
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
        final Lexer lexer = args[1].endsWith(".sass") ? new SASSHighlighterLexer(Set.of()) : new SCSSHighlightingLexer(Set.of());
        lexer.start(text, 0, text.length(), 0);
        for (; lexer.getTokenType() != null; lexer.advance()) {
          System.out.printf("%5d %-26s %s%n", lexer.getTokenStart(), lexer.getTokenType(),
                            text.substring(lexer.getTokenStart(), lexer.getTokenEnd()).replace("\n", "\\n"));
        }
      }
      case "parse" -> print(PsiFileFactory.createFileFromText(Path.of(args[1]).getFileName().toString(), text).getNode(), "");
      default -> throw new IllegalArgumentException("unknown action " + args[0]);
    }
  }

  /** A node a line, its children indented: element type, then the text or the error message. */
  private static void print(ASTNode node, String indent) {
    if (node.getPsi() instanceof PsiWhiteSpace) return;
    final String text = node.getPsi() instanceof PsiErrorElement error ? "error: " + error.getErrorDescription() : node.getText();
    System.out.println(indent + node.getElementType() + "  " + (text.length() > 60 ? text.substring(0, 57) + "..." : text).replace("\n", "\\n"));
    for (ASTNode child : node.getChildren(null)) {
      print(child, indent + "  ");
    }
  }
}

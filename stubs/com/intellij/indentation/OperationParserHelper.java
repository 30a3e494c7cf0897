// Stands in for the host platform: parses binary operations by priority levels.
package com.intellij.indentation;

import com.intellij.lang.PsiBuilder;
import com.intellij.psi.css.CssBundle;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class OperationParserHelper {
  public interface BinaryOperationParser {
    IElementType getTokenType();

    void advance();

    PsiBuilder.Marker mark();

    boolean isNewLine();

    void error(String message);

    boolean parseSimpleExpression();

    TokenSet getWhitespaceTokenSet();

    TokenSet getPrefixOperators();

    TokenSet getPostfixOperators();

    /** The operators of each level, from the tightest to the loosest. */
    TokenSet @NotNull [] getOperatorsByPriority();

    @Nullable IElementType getPostfixExpressionElementType();

    @Nullable IElementType getPrefixExpressionElementType();

    /** The node type of each level's operations. */
    IElementType @NotNull [] getOperationElementTypes();
  }

  /**
   * Parses operands of the level below joined by the level's operators, left-associative, each
   * operation wrapped in the level's node type. Operators stay on the operand's line.
   */
  public static boolean callParsingBinaryOperation(@NotNull BinaryOperationParser parser, int level) {
    if (level < 0) return parseUnary(parser);
    PsiBuilder.Marker operation = parser.mark();
    if (!callParsingBinaryOperation(parser, level - 1)) {
      operation.drop();
      return false;
    }
    while (!parser.isNewLine() && parser.getOperatorsByPriority()[level].contains(parser.getTokenType())) {
      parser.advance();
      if (!callParsingBinaryOperation(parser, level - 1)) {
        parser.error(CssBundle.message("parsing.error.operand.expected"));
      }
      operation.done(parser.getOperationElementTypes()[level]);
      operation = operation.precede();
    }
    operation.drop();
    return true;
  }

  private static boolean parseUnary(BinaryOperationParser parser) {
    PsiBuilder.Marker expression = parser.mark();
    if (parser.getPrefixOperators().contains(parser.getTokenType())) {
      parser.advance();
      final boolean parsed = parseUnary(parser);
      expression.done(parser.getPrefixExpressionElementType());
      return parsed;
    }
    if (!parser.parseSimpleExpression()) {
      expression.drop();
      return false;
    }
    while (!parser.isNewLine() && parser.getPostfixOperators().contains(parser.getTokenType())) {
      parser.advance();
      expression.done(parser.getPostfixExpressionElementType());
      expression = expression.precede();
    }
    expression.drop();
    return true;
  }
}

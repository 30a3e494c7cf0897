// Stands in for the host platform: how a language's files are lexed, parsed and given program elements.
package com.intellij.lang;

import com.intellij.lexer.Lexer;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.TokenType;
import com.intellij.psi.tree.IFileElementType;
import com.intellij.psi.tree.TokenSet;
import org.jetbrains.annotations.NotNull;

public interface ParserDefinition {
  @NotNull Lexer createLexer();

  @NotNull PsiParser createParser();

  @NotNull IFileElementType getFileNodeType();

  default @NotNull TokenSet getWhitespaceTokens() {
    return TokenSet.create(TokenType.WHITE_SPACE);
  }

  @NotNull TokenSet getCommentTokens();

  /** The program element of a composite node. */
  @NotNull PsiElement createElement(@NotNull ASTNode node);

  @NotNull PsiFile createFile(@NotNull FileViewProvider viewProvider);
}

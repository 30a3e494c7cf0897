// Stands in for the host platform: a file's program structure, parsed by its language's parser definition.
package com.intellij.extapi.psi;

import com.intellij.lang.ASTNode;
import com.intellij.lang.Language;
import com.intellij.lang.ParserDefinition;
import com.intellij.lang.PsiBuilder;
import com.intellij.openapi.extensions.Extensions;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiFile;
import org.jetbrains.annotations.NotNull;

public abstract class PsiFileBase implements PsiFile {
  private final FileViewProvider myViewProvider;
  private final Language myLanguage;
  private ASTNode myNode;

  protected PsiFileBase(@NotNull FileViewProvider viewProvider, @NotNull Language language) {
    myViewProvider = viewProvider;
    myLanguage = language;
  }

  @Override
  public synchronized ASTNode getNode() {
    if (myNode == null) {
      final ParserDefinition definition = Extensions.forLanguage("lang.parserDefinition", myLanguage);
      final CharSequence text = myViewProvider.getContents();
      myNode = PsiBuilder.parse(definition, definition.getFileNodeType(), text, 0, text.length());
      ((com.intellij.psi.impl.source.tree.TreeElement)myNode).setPsi(this);
    }
    return myNode;
  }

  public @NotNull FileViewProvider getViewProvider() {
    return myViewProvider;
  }

  @Override
  public @NotNull Language getLanguage() {
    return myLanguage;
  }

  @Override
  public @NotNull String getName() {
    return myViewProvider.getName();
  }

  @Override
  public String toString() {
    return getClass().getSimpleName() + ":" + getName();
  }
}

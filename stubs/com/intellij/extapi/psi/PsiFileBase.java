// Stands in for the host platform: a file's program structure, parsed by its language's parser definition.
package com.intellij.extapi.psi;

import com.intellij.lang.ASTNode;
import com.intellij.lang.Language;
import com.intellij.lang.ParserDefinition;
import com.intellij.lang.PsiBuilder;
import com.intellij.openapi.extensions.Extensions;
import com.intellij.psi.FileViewProvider;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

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
    // The tree is parsed once, on the first call, and kept; this stub never parses it again when
    // the view provider's text changes, unlike the platform, which brings the tree in line with
    // each committed document change.
    if (myNode == null) {
      final ParserDefinition definition = Extensions.forLanguage("lang.parserDefinition", myLanguage);
      final CharSequence text = myViewProvider.getContents();
      myNode = PsiBuilder.parse(definition, definition.getFileNodeType(), text, 0, text.length());
      ((com.intellij.psi.impl.source.tree.TreeElement)myNode).setPsi(this);
    }
    return myNode;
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
  public @Nullable Project getProject() {
    return myViewProvider.getProject();
  }

  @Override
  public @Nullable VirtualFile getVirtualFile() {
    return myViewProvider.getVirtualFile();
  }

  @Override
  public @NotNull PsiFile getOriginalFile() {
    return myViewProvider.getOriginalFile() != null ? myViewProvider.getOriginalFile() : this;
  }

  @Override
  public @Nullable PsiElement findElementAt(int offset) {
    ASTNode node = getNode();
    while (node.getFirstChildNode() != null) {
      ASTNode child = node.getFirstChildNode();
      while (child != null && child.getStartOffset() + child.getTextLength() <= offset) child = child.getTreeNext();
      if (child == null) return null;
      node = child;
    }
    return node.getStartOffset() <= offset ? node.getPsi() : null;
  }

  @Override
  public String toString() {
    return getClass().getSimpleName() + ":" + getName();
  }
}

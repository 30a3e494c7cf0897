// Stands in for the host platform: a node of a syntax tree, over a range of its file's text.
package com.intellij.psi.impl.source.tree;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.List;

public class TreeElement implements ASTNode {
  private final IElementType myType;
  private final CharSequence myText;
  private final int myStart;
  private int myEnd;
  private TreeElement myParent;
  private final List<TreeElement> myChildren = new ArrayList<>();
  private int myIndex;
  private PsiElement myPsi;

  public TreeElement(IElementType type, CharSequence text, int start, int end) {
    myType = type;
    myText = text;
    myStart = start;
    myEnd = end;
  }

  public void addChild(TreeElement child) {
    child.myParent = this;
    child.myIndex = myChildren.size();
    myChildren.add(child);
  }

  public void setEnd(int end) {
    myEnd = end;
  }

  public void setPsi(PsiElement psi) {
    myPsi = psi;
  }

  @Override
  public PsiElement getPsi() {
    return myPsi;
  }

  @Override
  public IElementType getElementType() {
    return myType;
  }

  @Override
  public String getText() {
    return myText.subSequence(myStart, myEnd).toString();
  }

  @Override
  public int getStartOffset() {
    return myStart;
  }

  @Override
  public int getTextLength() {
    return myEnd - myStart;
  }

  @Override
  public @Nullable ASTNode getTreeParent() {
    return myParent;
  }

  @Override
  public @Nullable ASTNode getFirstChildNode() {
    return myChildren.isEmpty() ? null : myChildren.get(0);
  }

  @Override
  public @Nullable ASTNode getLastChildNode() {
    return myChildren.isEmpty() ? null : myChildren.get(myChildren.size() - 1);
  }

  @Override
  public @Nullable ASTNode getTreeNext() {
    return sibling(myIndex + 1);
  }

  @Override
  public @Nullable ASTNode getTreePrev() {
    return sibling(myIndex - 1);
  }

  @Override
  public ASTNode[] getChildren(@Nullable TokenSet filter) {
    return myChildren.stream().filter(child -> filter == null || filter.contains(child.myType)).toArray(ASTNode[]::new);
  }

  private ASTNode sibling(int index) {
    return myParent == null || index < 0 || index >= myParent.myChildren.size() ? null : myParent.myChildren.get(index);
  }

  @Override
  public String toString() {
    return myType.toString();
  }
}

// Stands in for the host platform: how a named CSS element is shown: its file is its location.
package com.intellij.psi.css.impl;

import com.intellij.navigation.ItemPresentation;
import com.intellij.psi.PsiElement;
import com.intellij.psi.css.CssNamedElement;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import javax.swing.Icon;

public class CssNamedItemPresentation implements ItemPresentation {
  private final CssNamedElement myElement;

  public CssNamedItemPresentation(@NotNull CssNamedElement element) {
    myElement = element;
  }

  @Override
  public @Nullable String getLocationString() {
    return myElement.getContainingFile().getName();
  }

  @Override
  public @Nullable Icon getIcon(boolean unused) {
    return null;
  }

  /** A presentation whose location is that of another element. */
  public static class WithCustomContext implements ItemPresentation {
    private final ItemPresentation myPresentation;
    private final PsiElement myContext;

    public WithCustomContext(@NotNull ItemPresentation presentation, @NotNull PsiElement context) {
      myPresentation = presentation;
      myContext = context;
    }

    @Override
    public @Nullable String getLocationString() {
      return myContext.getContainingFile().getName();
    }

    @Override
    public @Nullable Icon getIcon(boolean unused) {
      return myPresentation.getIcon(unused);
    }
  }
}

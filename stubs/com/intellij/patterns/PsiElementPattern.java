// Stands in for the host platform: a condition on a program element, built up step by step.
package com.intellij.patterns;

import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiErrorElement;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.function.Function;
import java.util.function.Predicate;

public abstract class PsiElementPattern<T extends PsiElement, Self extends PsiElementPattern<T, Self>> implements ElementPattern<T> {
  private final Predicate<PsiElement> myCondition;

  PsiElementPattern(Predicate<PsiElement> condition) {
    myCondition = condition;
  }

  @Override
  public boolean accepts(@Nullable Object o) {
    // Patterns here take no processing context, unlike the platform's accepts, which has a variant
    // that carries one.
    return o instanceof PsiElement element && myCondition.test(element);
  }

  @SuppressWarnings("unchecked")
  private Self with(Predicate<PsiElement> condition) {
    return (Self)new Capture<T>(myCondition.and(condition));
  }

  /** The element or one of its ancestors matches. */
  public @NotNull Self inside(@NotNull ElementPattern<? extends PsiElement> pattern) {
    return with(e -> {
      for (PsiElement p = e; p != null; p = p.getParent()) {
        if (pattern.accepts(p)) return true;
      }
      return false;
    });
  }

  public @NotNull Self inside(@NotNull Class<? extends PsiElement> aClass) {
    return inside(aClass::isInstance);
  }

  public @NotNull Self withElementType(@NotNull IElementType type) {
    return with(e -> e.getNode().getElementType() == type);
  }

  public @NotNull Self withElementType(@NotNull TokenSet types) {
    return with(e -> types.contains(e.getNode().getElementType()));
  }

  public @NotNull Self withParent(@NotNull Class<? extends PsiElement> aClass) {
    return withSuperParent(1, aClass::isInstance);
  }

  public @NotNull Self withParent(@NotNull ElementPattern<? extends PsiElement> pattern) {
    return withSuperParent(1, pattern);
  }

  public @NotNull Self withSuperParent(int level, @NotNull Class<? extends PsiElement> aClass) {
    return withSuperParent(level, aClass::isInstance);
  }

  /** The ancestor that many levels up matches: 1 is the parent. */
  public @NotNull Self withSuperParent(int level, @NotNull ElementPattern<? extends PsiElement> pattern) {
    return with(e -> {
      PsiElement p = e;
      for (int i = 0; i < level && p != null; i++) p = p.getParent();
      return pattern.accepts(p);
    });
  }

  /** The previous leaf, whitespace, comments, errors and empty leaves skipped, matches. */
  public @NotNull Self afterLeaf(@NotNull ElementPattern<? extends PsiElement> pattern) {
    return afterLeafSkipping(e -> e instanceof PsiWhiteSpace || e instanceof PsiComment || e instanceof PsiErrorElement ||
                                  ((PsiElement)e).getText().isEmpty(), pattern);
  }

  public @NotNull Self afterLeafSkipping(@NotNull ElementPattern skip, @NotNull ElementPattern<? extends PsiElement> pattern) {
    return skipping(PsiElementPattern::prevLeaf, skip, pattern);
  }

  public @NotNull Self beforeLeafSkipping(@NotNull ElementPattern skip, @NotNull ElementPattern<? extends PsiElement> pattern) {
    return skipping(PsiElementPattern::nextLeaf, skip, pattern);
  }

  public @NotNull Self afterSiblingSkipping(@NotNull ElementPattern skip, @NotNull ElementPattern<? extends PsiElement> pattern) {
    return skipping(PsiElement::getPrevSibling, skip, pattern);
  }

  /** The first element in the direction that the skip pattern does not match, matches. */
  private Self skipping(Function<PsiElement, PsiElement> step, ElementPattern<?> skip, ElementPattern<? extends PsiElement> pattern) {
    return with(e -> {
      PsiElement p = step.apply(e);
      while (p != null && skip.accepts(p)) p = step.apply(p);
      return pattern.accepts(p);
    });
  }

  public @NotNull Self withText(@NotNull String text) {
    return with(e -> e.getText().equals(text));
  }

  public @NotNull Self withText(@NotNull ElementPattern<String> pattern) {
    return with(e -> pattern.accepts(e.getText()));
  }

  public @NotNull Self withoutText(@NotNull String text) {
    return with(e -> !e.getText().equals(text));
  }

  public @NotNull Self and(@NotNull ElementPattern pattern) {
    return with(pattern::accepts);
  }

  public @NotNull Self andNot(@NotNull ElementPattern pattern) {
    return with(e -> !pattern.accepts(e));
  }

  private static PsiElement prevLeaf(PsiElement e) {
    PsiElement p = e;
    while (p != null && p.getPrevSibling() == null) p = p.getParent();
    if (p == null) return null;
    for (p = p.getPrevSibling(); p.getLastChild() != null; ) p = p.getLastChild();
    return p;
  }

  private static PsiElement nextLeaf(PsiElement e) {
    PsiElement p = e;
    while (p != null && p.getNextSibling() == null) p = p.getParent();
    if (p == null) return null;
    for (p = p.getNextSibling(); p.getFirstChild() != null; ) p = p.getFirstChild();
    return p;
  }

  public static class Capture<T extends PsiElement> extends PsiElementPattern<T, Capture<T>> {
    Capture(Predicate<PsiElement> condition) {
      super(condition);
    }
  }
}

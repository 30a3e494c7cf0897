// Stands in for the host platform: searches up and down the program structure.
package com.intellij.psi.util;

import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class PsiTreeUtil {
  public static <T extends PsiElement> @Nullable T getParentOfType(@Nullable PsiElement element, @NotNull Class<T> aClass) {
    return getParentOfType(element, aClass, true);
  }

  public static <T extends PsiElement> @Nullable T getParentOfType(@Nullable PsiElement element, @NotNull Class<T> aClass, boolean strict) {
    return getParentOfAnyType(element, strict, aClass);
  }

  /** The nearest strict ancestor of any of the classes. */
  @SafeVarargs
  public static <T extends PsiElement> @Nullable T getParentOfType(@Nullable PsiElement element, @NotNull Class<? extends T>... classes) {
    return getParentOfAnyType(element, true, classes);
  }

  public static <T extends PsiElement> @Nullable T getNonStrictParentOfType(@Nullable PsiElement element, @NotNull Class<T> aClass) {
    return getParentOfType(element, aClass, false);
  }

  public static <T extends PsiElement> @Nullable T getTopmostParentOfType(@Nullable PsiElement element, @NotNull Class<T> aClass) {
    T top = null;
    for (T parent = getParentOfType(element, aClass); parent != null; parent = getParentOfType(parent, aClass)) {
      top = parent;
    }
    return top;
  }

  public static boolean isAncestor(@Nullable PsiElement ancestor, @NotNull PsiElement element, boolean strict) {
    if (ancestor == null) return false;
    for (PsiElement e = strict ? element.getParent() : element; e != null; e = e.getParent()) {
      if (e == ancestor) return true;
    }
    return false;
  }

  /** The first descendant, in document order, of any of the classes. */
  @SafeVarargs
  public static <T extends PsiElement> @Nullable T findChildOfAnyType(@Nullable PsiElement element, @NotNull Class<? extends T>... classes) {
    if (element == null) return null;
    final List<T> found = new ArrayList<>();
    collect(element, classes, found, true);
    return found.isEmpty() ? null : found.get(0);
  }

  @SafeVarargs
  public static <T extends PsiElement> @NotNull Collection<T> findChildrenOfAnyType(@Nullable PsiElement element, @NotNull Class<? extends T>... classes) {
    final List<T> found = new ArrayList<>();
    if (element != null) collect(element, classes, found, false);
    return found;
  }

  @SafeVarargs
  public static <T extends PsiElement> @Nullable T getChildOfAnyType(@Nullable PsiElement element, @NotNull Class<? extends T>... classes) {
    if (element == null) return null;
    // Walks getChildren(), where the platform walks getFirstChild() and getNextSibling(), which
    // for some elements also reaches leaf tokens that getChildren() leaves out.
    for (PsiElement child : element.getChildren()) {
      final T t = instanceOf(child, classes);
      if (t != null) return t;
    }
    return null;
  }

  public static <T extends PsiElement> @NotNull List<T> getChildrenOfTypeAsList(@Nullable PsiElement element, @NotNull Class<T> aClass) {
    final List<T> result = new ArrayList<>();
    if (element != null) {
      for (PsiElement child : element.getChildren()) {
        if (aClass.isInstance(child)) result.add(aClass.cast(child));
      }
    }
    return result;
  }

  @SafeVarargs
  private static <T extends PsiElement> T getParentOfAnyType(@Nullable PsiElement element, boolean strict, Class<? extends T>... classes) {
    // The climb here goes on past a file to its parents, unlike the platform, which stops at the
    // file and returns null.
    for (PsiElement e = element == null || !strict ? element : element.getParent(); e != null; e = e.getParent()) {
      final T t = instanceOf(e, classes);
      if (t != null) return t;
    }
    return null;
  }

  private static <T extends PsiElement> boolean collect(PsiElement element, Class<? extends T>[] classes, List<T> found, boolean first) {
    for (PsiElement child : element.getChildren()) {
      final T t = instanceOf(child, classes);
      if (t != null) {
        found.add(t);
        if (first) return true;
      }
      if (collect(child, classes, found, first) && first) return true;
    }
    return false;
  }

  @SuppressWarnings("unchecked")
  private static <T extends PsiElement> T instanceOf(PsiElement element, Class<? extends T>[] classes) {
    for (Class<? extends T> aClass : classes) {
      if (aClass.isInstance(element)) return (T)element;
    }
    return null;
  }
}

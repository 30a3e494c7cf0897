// Stands in for the host platform: collection helpers.
package com.intellij.util.containers;

import com.intellij.util.Function;
import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

public final class ContainerUtil {
  public static <T> @NotNull List<T> concat(@NotNull List<? extends T> list1, @NotNull List<? extends T> list2) {
    final List<T> result = new ArrayList<>(list1);
    result.addAll(list2);
    return result;
  }

  @SafeVarargs
  public static <T> @NotNull Set<T> newHashSet(T @NotNull ... elements) {
    return new HashSet<>(Arrays.asList(elements));
  }

  /** The values the function gives, nulls left out. */
  public static <T, V> @NotNull List<V> mapNotNull(@NotNull Collection<? extends T> collection, @NotNull Function<? super T, ? extends V> mapping) {
    // Stream toList() gives an unmodifiable list here; the platform returns a modifiable one when
    // any value remains.
    return collection.stream().<V>map(mapping::fun).filter(Objects::nonNull).toList();
  }
}

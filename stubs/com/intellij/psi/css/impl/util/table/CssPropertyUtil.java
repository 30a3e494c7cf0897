// Stands in for the host platform: helpers for CSS property and function names.
package com.intellij.psi.css.impl.util.table;

import org.jetbrains.annotations.NotNull;

public final class CssPropertyUtil {
  /** The name without a leading vendor prefix: "-webkit-calc" gives "calc". */
  public static @NotNull String getElementNameWithoutVendorPrefix(@NotNull String name) {
    return name.startsWith("-") && name.indexOf('-', 1) > 0 ? name.substring(name.indexOf('-', 1) + 1) : name;
  }
}

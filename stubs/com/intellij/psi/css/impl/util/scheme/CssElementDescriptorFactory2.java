// Stands in for the host platform: what the CSS schema knows; here the keyword values of properties.
package com.intellij.psi.css.impl.util.scheme;

import org.jetbrains.annotations.NotNull;

import java.util.Set;

public final class CssElementDescriptorFactory2 {
  private static final CssElementDescriptorFactory2 INSTANCE = new CssElementDescriptorFactory2();
  private static final Set<String> VALUE_IDENTIFIERS = Set.of(
    "absolute", "auto", "block", "bold", "both", "bottom", "center", "collapse", "dashed", "dotted", "fixed", "flex", "grid",
    "hidden", "inherit", "initial", "inline", "inline-block", "italic", "left", "none", "normal", "relative", "right", "scroll",
    "solid", "static", "sticky", "top", "transparent", "underline", "unset", "visible", "black", "white", "red", "green", "blue");

  public static @NotNull CssElementDescriptorFactory2 getInstance() {
    return INSTANCE;
  }

  public @NotNull Set<String> getValueIdentifiers() {
    return VALUE_IDENTIFIERS;
  }
}

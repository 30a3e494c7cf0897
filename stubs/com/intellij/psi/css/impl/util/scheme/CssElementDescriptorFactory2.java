// Stands in for the host platform: what the CSS schema knows; here the property names and their keyword values.
package com.intellij.psi.css.impl.util.scheme;

import org.jetbrains.annotations.NotNull;

import java.util.Set;

public final class CssElementDescriptorFactory2 {
  private static final CssElementDescriptorFactory2 INSTANCE = new CssElementDescriptorFactory2();
  /**
   * Fixed sets here and below; the platform gathers property names and value keywords from its
   * full CSS schema.
   */
  private static final Set<String> VALUE_IDENTIFIERS = Set.of(
    "absolute", "auto", "block", "bold", "both", "bottom", "center", "collapse", "dashed", "dotted", "fixed", "flex", "grid",
    "hidden", "inherit", "initial", "inline", "inline-block", "italic", "left", "none", "normal", "relative", "right", "scroll",
    "solid", "static", "sticky", "top", "transparent", "underline", "unset", "visible", "black", "white", "red", "green", "blue");

  private static final Set<String> PROPERTY_NAMES = Set.of(
    "background", "background-color", "border", "border-color", "border-radius", "border-width", "bottom", "box-shadow", "color",
    "content", "cursor", "display", "flex", "float", "font", "font-family", "font-size", "font-weight", "height", "left", "line-height",
    "margin", "margin-bottom", "margin-left", "margin-right", "margin-top", "opacity", "outline", "overflow", "padding", "position",
    "right", "text-align", "text-decoration", "top", "transform", "transition", "visibility", "width", "z-index");

  public static @NotNull CssElementDescriptorFactory2 getInstance() {
    return INSTANCE;
  }

  public @NotNull Set<String> getValueIdentifiers() {
    return VALUE_IDENTIFIERS;
  }

  public @NotNull Set<String> getPropertyNames() {
    return PROPERTY_NAMES;
  }
}

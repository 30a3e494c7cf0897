// Stands in for the host platform: loads an icon image from the class path.
package com.intellij.openapi.util;

import org.jetbrains.annotations.NotNull;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public final class IconLoader {
  public static @NotNull Icon getIcon(@NotNull String path, @NotNull Class<?> aClass) {
    return new ImageIcon(aClass.getResource(path));
  }
}

// Stands in for the host platform: how an element is shown in lists.
package com.intellij.navigation;

import org.jetbrains.annotations.Nullable;

import javax.swing.Icon;

public interface ItemPresentation {
  /** Where the element is, such as its file's name. */
  @Nullable String getLocationString();

  @Nullable Icon getIcon(boolean unused);
}

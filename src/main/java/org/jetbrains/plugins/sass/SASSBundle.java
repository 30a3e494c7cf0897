/*
 * Formats localized messages: the key's pattern from the messages.SASSBundle bundle, with its
 * {0}-style placeholders filled by MessageFormat.
 */
package org.jetbrains.plugins.sass;

import java.text.MessageFormat;
import java.util.ResourceBundle;

import org.jetbrains.annotations.NotNull;

public final class SASSBundle {
  private static final ResourceBundle BUNDLE = ResourceBundle.getBundle("messages.SASSBundle");

  @NotNull
  public static String message(@NotNull String key, Object @NotNull ... params) {
    return MessageFormat.format(BUNDLE.getString(key), params);
  }
}

// Stands in for the host platform: a log, written to the standard error; it never throws.
package com.intellij.openapi.diagnostic;

import org.jetbrains.annotations.NotNull;

public final class Logger {
  private final String myCategory;

  private Logger(String category) {
    myCategory = category;
  }

  public static @NotNull Logger getInstance(@NotNull Class<?> aClass) {
    return new Logger(aClass.getName());
  }

  public boolean assertTrue(boolean value, @NotNull String message) {
    if (!value) error(message);
    return value;
  }

  public void error(@NotNull String message, String @NotNull ... details) {
    System.err.println("ERROR " + myCategory + ": " + message + String.join(" ", details));
  }
}

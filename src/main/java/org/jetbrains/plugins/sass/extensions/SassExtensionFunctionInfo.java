package org.jetbrains.plugins.sass.extensions;

import org.jetbrains.annotations.NotNull;

/**
 * A function that a Sass extension adds, with its arguments and the file that defines it.
 */
public final class SassExtensionFunctionInfo {
  private final String myName;
  private final String myArgumentsString;
  private final String myFilePath;

  /**
   * All three values are set once and never change.
   */
  public SassExtensionFunctionInfo(@NotNull String name, @NotNull String argumentsString, @NotNull String filePath) {
    myName = name;
    myArgumentsString = argumentsString;
    myFilePath = filePath;
  }

  @NotNull
  public String getName() {
    return myName;
  }

  @NotNull
  public String getArgumentsString() {
    return myArgumentsString;
  }

  @NotNull
  public String getFilePath() {
    return myFilePath;
  }
}

package org.jetbrains.plugins.sass.stdlib;

public final class SassScssStdlibInclusionContext {
  /** The built-in modules that "@use" loads by these names. */
  public static final String[] SASS_BUILTIN_MODULES = {
    "sass:math", "sass:string", "sass:color", "sass:list", "sass:map", "sass:selector", "sass:meta"};

  /**
   * There are no instances; the class holds constants only.
   */
  private SassScssStdlibInclusionContext() {
  }
}

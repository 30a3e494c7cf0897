package org.jetbrains.plugins.sass.stdlib;

/**
 * Marks the folder of the standard library stubs: sass_functions.scss and one stub per built-in
 * module.
 */
public final class SassScssStubMarker {
  /**
   * Private, so the class is never instantiated and serves only as the marker.
   */
  private SassScssStubMarker() {
  }
}

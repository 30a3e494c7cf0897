// Stands in for the host platform: lines up blocks that share it; nothing here creates one.
package com.intellij.formatting;

public final class Alignment {
  private Alignment() {
  }
}

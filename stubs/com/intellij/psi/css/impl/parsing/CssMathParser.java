// Stands in for the host platform: parses the expression inside calc().
package com.intellij.psi.css.impl.parsing;

public abstract class CssMathParser {
  /** Parses from after "calc(" up to, not including, the closing ")". */
  public abstract boolean parse();
}

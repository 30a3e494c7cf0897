// Stands in for the host platform: the kind of completion asked for.
package com.intellij.codeInsight.completion;

public enum CompletionType {
  /**
   * Only BASIC here; the platform also has SMART.
   */
  BASIC
}

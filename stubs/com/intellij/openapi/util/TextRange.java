// Stands in for the host platform: a range of a text.
package com.intellij.openapi.util;

public record TextRange(int getStartOffset, int getEndOffset) {
}

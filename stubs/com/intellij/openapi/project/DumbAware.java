// Stands in for the host platform: marks what works while indexes are being built.
package com.intellij.openapi.project;

public interface DumbAware {
}

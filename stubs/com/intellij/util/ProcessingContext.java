// Stands in for the host platform: data that a pattern match hands to a completion provider.
package com.intellij.util;

/**
 * Holds no data, unlike the platform's class, which has get and put.
 */
public class ProcessingContext {
}

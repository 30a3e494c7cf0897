// Stands in for the host platform: runs a computation that reads the program structure; here there are no writers to wait for.
package com.intellij.openapi.application;

import com.intellij.openapi.util.ThrowableComputable;

public final class ReadAction {
  public static <T, E extends Throwable> T compute(ThrowableComputable<T, E> computation) throws E {
    return computation.compute();
  }
}

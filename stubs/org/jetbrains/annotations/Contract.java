// Stands in for the host platform's annotations.
package org.jetbrains.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

/**
 * value has no default and there is no pure, unlike the platform's annotation.
 */
@Target(ElementType.METHOD)
public @interface Contract {
  String value();
}

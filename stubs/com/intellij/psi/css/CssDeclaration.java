// Stands in for the host platform: a property declaration.
package com.intellij.psi.css;

public interface CssDeclaration extends CssOneLineStatement {
}

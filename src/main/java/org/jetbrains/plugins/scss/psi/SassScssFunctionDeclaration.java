package org.jetbrains.plugins.scss.psi;

import com.intellij.psi.PsiElement;

public interface SassScssFunctionDeclaration extends PsiElement {
}

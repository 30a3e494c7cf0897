// Stands in for the host platform: runs its providers whose patterns accept the completion position.
package com.intellij.codeInsight.completion;

import com.intellij.patterns.ElementPattern;
import com.intellij.psi.PsiElement;
import com.intellij.util.ProcessingContext;
import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

public abstract class CompletionContributor {
  private record Extension(ElementPattern<? extends PsiElement> pattern, CompletionProvider<CompletionParameters> provider) {
  }

  private final List<Extension> myExtensions = new ArrayList<>();

  public void extend(CompletionType type, @NotNull ElementPattern<? extends PsiElement> place,
                     @NotNull CompletionProvider<CompletionParameters> provider) {
    // The completion type is ignored here, unlike the platform, which keeps providers per type and
    // runs only those for the requested type.
    myExtensions.add(new Extension(place, provider));
  }

  public void fillCompletionVariants(@NotNull CompletionParameters parameters, @NotNull CompletionResultSet result) {
    for (Extension extension : myExtensions) {
      if (result.isStopped()) return;
      if (extension.pattern().accepts(parameters.getPosition())) {
        extension.provider().addCompletionVariants(parameters, new ProcessingContext(), result);
      }
    }
  }
}

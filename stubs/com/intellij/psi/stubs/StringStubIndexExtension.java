// Stands in for the host platform: an index of a file's elements by a name.
package com.intellij.psi.stubs;

import com.intellij.psi.PsiFile;
import org.jetbrains.annotations.NotNull;

import java.util.Collection;
import java.util.Map;

/**
 * The platform fills stub indexes from stub elements; this stub has each extension index a whole
 * file.
 */
public abstract class StringStubIndexExtension<Psi> {
  public abstract @NotNull StubIndexKey<String, Psi> getKey();

  /** The file's elements, by their names. */
  public abstract @NotNull Map<String, Collection<Psi>> index(@NotNull PsiFile file);
}

// Stands in for the host platform: runs completion at an offset of a file.
package com.intellij.codeInsight.completion;

import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.openapi.extensions.Extensions;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileFactory;
import com.intellij.psi.css.impl.CssElementTypes;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.w3c.dom.Element;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * The file is copied with the dummy identifier at the caret and parsed; the contributors
 * registered for its language fill the items in turn, matched against the prefix before the
 * caret: in a string, the text after the quote, elsewhere the run of name characters, "$" and "@".
 */
public final class CompletionService {
  /** The items, highest priority first. */
  public static @NotNull List<LookupElement> complete(@NotNull PsiFile file, int offset) {
    final String text = file.getText();
    final PsiFile copy = PsiFileFactory.createFile(
      new FileViewProvider(file.getProject(), file.getVirtualFile(), file.getName(),
                           text.substring(0, offset) + CompletionUtil.DUMMY_IDENTIFIER_TRIMMED + text.substring(offset), file),
      file.getLanguage());
    final PsiElement position = copy.findElementAt(offset);
    final List<LookupElement> items = new ArrayList<>();
    final CompletionResultSet result = new CompletionResultSet(new PrefixMatcher(prefix(text, offset, position)), items);
    final CompletionParameters parameters = new CompletionParameters(position, offset > 0 ? file.findElementAt(offset - 1) : null, file, offset);
    for (Element element : Extensions.getElements("completion.contributor")) {
      if (!result.isStopped() && element.getAttribute("language").equals(file.getLanguage().getID())) {
        Extensions.<CompletionContributor>instance(element).fillCompletionVariants(parameters, result);
      }
    }
    items.sort(Comparator.comparingDouble(item -> item instanceof PrioritizedLookupElement p ? -p.getPriority() : 0));
    return items;
  }

  private static String prefix(String text, int offset, @Nullable PsiElement position) {
    final int start = position == null ? offset : position.getTextOffset();
    if (position != null && position.getNode().getElementType() == CssElementTypes.CSS_STRING_TOKEN) {
      return text.substring(Math.min(start + 1, offset), offset);
    }
    int i = offset;
    while (i > start && (Character.isLetterOrDigit(text.charAt(i - 1)) || "_-$@".indexOf(text.charAt(i - 1)) >= 0)) i--;
    return text.substring(i, offset);
  }
}

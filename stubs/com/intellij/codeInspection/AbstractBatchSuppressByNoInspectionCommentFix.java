// Stands in for the host platform: a suppress fix that puts a "noinspection" comment before a container of the place.
package com.intellij.codeInspection;

import com.intellij.openapi.editor.Document;
import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.regex.Matcher;

public abstract class AbstractBatchSuppressByNoInspectionCommentFix implements SuppressQuickFix {
  private final String myId;
  private final String myName;

  /** The id is a tool's or ALL; the name is what the fix shows, as "Suppress for statement". */
  protected AbstractBatchSuppressByNoInspectionCommentFix(@NotNull String id, @NotNull String name) {
    myId = id;
    myName = name;
  }

  /** The element the comment goes before, or null where the fix is not available. */
  public abstract @Nullable PsiElement getContainer(@Nullable PsiElement context);

  @Override
  public @NotNull String getName() {
    return myName;
  }

  @Override
  public boolean isAvailable(@NotNull PsiElement context) {
    return getContainer(context) != null;
  }

  /**
   * Adds the id to the "noinspection" comment right before the container, or else inserts
   * "// noinspection ID" on a line of its own before the container, at its indent.
   */
  @Override
  public void applyFix(@NotNull Document document, @NotNull PsiElement context) {
    final PsiElement container = getContainer(context);
    if (container == null) return;
    final PsiElement comment = SuppressionUtil.commentBefore(container);
    final Matcher matcher = comment == null ? null : SuppressionUtil.COMMENT.matcher(comment.getText());
    if (matcher != null && matcher.find()) {
      document.insertString(comment.getTextOffset() + matcher.start(1) + matcher.group(1).trim().length(), "," + myId);
      return;
    }
    final int offset = container.getTextOffset();
    int lineStart = offset;
    while (lineStart > 0 && " \t".indexOf(document.getCharsSequence().charAt(lineStart - 1)) >= 0) lineStart--;
    // Always a "//" comment here; the platform takes the comment syntax from the language.
    document.insertString(offset, "// noinspection " + myId + "\n" + document.getCharsSequence().subSequence(lineStart, offset));
  }
}

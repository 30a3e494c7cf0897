// Stands in for the host platform: finds "noinspection" comments.
package com.intellij.codeInspection;

import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.util.PsiTreeUtil;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class SuppressionUtil {
  /** The id that suppresses every inspection. */
  public static final String ALL = "ALL";
  static final Pattern COMMENT = Pattern.compile("(?://|/\\*)\\s*noinspection\\s+([\\w, ]+)");

  /**
   * The statement of the class at or around the place, if the comment right before it suppresses
   * the tool: "// noinspection ID1, ID2" or "ALL". Before a statement that starts its parent, the
   * comment may stand before the parent.
   */
  public static @Nullable PsiElement getStatementToolSuppressedIn(@NotNull PsiElement place, @NotNull String toolId,
                                                                @NotNull Class<? extends PsiElement> statementClass) {
    final PsiElement statement = PsiTreeUtil.getNonStrictParentOfType(place, statementClass);
    final PsiElement prev = commentBefore(statement);
    if (prev == null) return null;
    final Matcher matcher = COMMENT.matcher(prev.getText());
    return matcher.find() && Arrays.stream(matcher.group(1).split(",")).map(String::trim).anyMatch(id -> id.equals(toolId) || id.equals(ALL))
           ? statement : null;
  }

  /** The comment right before the element, or before the parents that the element starts; null if there is none. */
  static @Nullable PsiElement commentBefore(@Nullable PsiElement element) {
    PsiElement prev = null;
    for (PsiElement e = element; e != null && prev == null; e = e.getParent()) {
      prev = e.getPrevSibling();
      while (prev instanceof PsiWhiteSpace) prev = prev.getPrevSibling();
      if (prev == null && (e.getParent() == null || e.getParent().getTextOffset() != e.getTextOffset())) break;
    }
    return prev instanceof PsiComment ? prev : null;
  }
}

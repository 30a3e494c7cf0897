// Stands in for the host platform: reformats a file as its language's formatting blocks say.
package com.intellij.psi.codeStyle;

import com.intellij.formatting.Block;
import com.intellij.formatting.FormattingModelBuilder;
import com.intellij.formatting.Indent;
import com.intellij.formatting.Spacing;
import com.intellij.openapi.extensions.Extensions;
import com.intellij.psi.PsiFile;
import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

/**
 * The whitespace between neighbouring leaf blocks is rewritten as the spacing of their nearest
 * common parent block says; a line break is followed by the indent of the outermost block that
 * starts the line, the sum of the indents of it and its parents.
 */
public final class CodeStyleManager {
  private static final CodeStyleManager INSTANCE = new CodeStyleManager();

  /**
   * Takes no project here, unlike the platform's getInstance(project).
   */
  public static CodeStyleManager getInstance() {
    return INSTANCE;
  }

  /** A leaf block, the blocks from the root down to it, and the indent of its line. */
  private record Leaf(List<Block> path, int indent) {
    Block block() {
      return path.get(path.size() - 1);
    }
  }

  /** The file's text, reformatted; there is no document here to change. */
  public @NotNull String reformat(@NotNull PsiFile file) {
    final FormattingModelBuilder builder = Extensions.forLanguage("lang.formatter", file.getLanguage());
    final String text = file.getText();
    final List<Leaf> leaves = new ArrayList<>();
    // Wraps and alignments of blocks are ignored here; the platform's formatter applies both.
    collect(builder.createRootBlock(file), new ArrayList<>(), 0, -1, leaves);
    final StringBuilder result = new StringBuilder();
    int end = 0;
    for (int i = 0; i < leaves.size(); i++) {
      final Leaf leaf = leaves.get(i);
      final int start = leaf.block().getTextRange().getStartOffset();
      final String whitespace = text.substring(end, start);
      result.append(i == 0 ? whitespace : whitespace(spacing(leaves.get(i - 1), leaf), whitespace, leaf.indent()));
      end = leaf.block().getTextRange().getEndOffset();
      result.append(text, start, end);
    }
    return result.append(text.substring(end)).toString();
  }

  /** The indent of the new line that Enter at the offset starts, as the formatting blocks' child attributes say. */
  public @NotNull String getLineIndent(@NotNull PsiFile file, int offset) {
    final FormattingModelBuilder builder = Extensions.forLanguage("lang.formatter", file.getLanguage());
    // Never null here; the platform's getLineIndent may return null.
    return " ".repeat(lineIndent(builder.createRootBlock(file), 0, file.getText(), offset));
  }

  /**
   * The new line is a child of the block after its children that start before the offset, unless the last of these
   * holds the offset, or ends there and spans lines: then the new line goes into that child.
   */
  private static int lineIndent(Block block, int indent, String text, int offset) {
    final List<Block> children = block.getSubBlocks();
    int index = 0;
    while (index < children.size() && children.get(index).getTextRange().getStartOffset() < offset) index++;
    final Block previous = index == 0 ? null : children.get(index - 1);
    final int previousIndent = previous == null || previous.getIndent() == null ? indent : indent + previous.getIndent().getSpaces();
    if (previous != null && (previous.getTextRange().getEndOffset() > offset || previous.getTextRange().getEndOffset() == offset &&
                             text.substring(previous.getTextRange().getStartOffset(), offset).contains("\n"))) {
      return lineIndent(previous, previousIndent, text, offset);
    }
    final Indent childIndent = block.getChildAttributes(index).childIndent();
    return childIndent == null ? previousIndent : indent + childIndent.getSpaces();
  }

  private static void collect(Block block, List<Block> path, int indent, int lineIndent, List<Leaf> leaves) {
    final List<Block> blockPath = new ArrayList<>(path);
    blockPath.add(block);
    final int blockIndent = indent + (block.getIndent() == null ? 0 : block.getIndent().getSpaces());
    final boolean startsHere = path.isEmpty() || path.get(path.size() - 1).getTextRange().getStartOffset() != block.getTextRange().getStartOffset();
    final int startIndent = startsHere ? blockIndent : lineIndent;
    if (block.getSubBlocks().isEmpty()) {
      leaves.add(new Leaf(blockPath, startIndent));
    }
    for (Block child : block.getSubBlocks()) {
      collect(child, blockPath, blockIndent, child == block.getSubBlocks().get(0) ? startIndent : -1, leaves);
    }
  }

  /** The spacing that the nearest common parent of two leaves gives the children holding them. */
  private static Spacing spacing(Leaf left, Leaf right) {
    int i = 0;
    while (left.path().get(i + 1) == right.path().get(i + 1)) i++;
    return left.path().get(i).getSpacing(left.path().get(i + 1), right.path().get(i + 1));
  }

  private static String whitespace(Spacing spacing, String original, int indent) {
    int lineFeeds = (int)original.chars().filter(c -> c == '\n').count();
    int spaces = original.length();
    if (spacing != null) {
      lineFeeds = Math.max(spacing.minLineFeeds(), spacing.keepLineBreaks() ? Math.min(lineFeeds, spacing.keepBlankLines() + 1) : 0);
      spaces = Math.max(spacing.minSpaces(), Math.min(spaces, spacing.maxSpaces()));
    }
    return lineFeeds > 0 ? "\n".repeat(lineFeeds) + " ".repeat(indent) : " ".repeat(spaces);
  }
}

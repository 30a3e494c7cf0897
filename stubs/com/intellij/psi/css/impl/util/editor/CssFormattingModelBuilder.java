// Stands in for the host platform: the CSS formatting blocks that the Sass and SCSS formatters build on.
package com.intellij.psi.css.impl.util.editor;

import com.intellij.formatting.Alignment;
import com.intellij.formatting.Block;
import com.intellij.formatting.ChildAttributes;
import com.intellij.formatting.FormattingModelBuilder;
import com.intellij.formatting.Indent;
import com.intellij.formatting.Spacing;
import com.intellij.lang.ASTNode;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.css.CssStylesheet;
import com.intellij.psi.css.impl.CssElementTypes;
import com.intellij.psi.css.impl.util.CssStylesheetLazyElementType;
import com.intellij.psi.tree.IElementType;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.List;

public abstract class CssFormattingModelBuilder implements FormattingModelBuilder {
  private static final Spacing GLUED = Spacing.createSpacing(0, 0, 0, false, 0);
  private static final Spacing ONE_SPACE = Spacing.createSpacing(1, 1, 0, false, 0);

  /** Which block a node gets, and which tokens are comments. */
  public static class CssFormattingExtension {
    public boolean isComment(IElementType type) {
      return CssElementTypes.COMMENTS.contains(type);
    }

    public @NotNull CssFormatterBlock createBlock(@NotNull ASTNode node, @Nullable Indent indent, @Nullable Alignment alignment) {
      final IElementType type = node.getElementType();
      if (type == CssElementTypes.CSS_DECLARATION || type == CssElementTypes.CSS_MEDIA_FEATURE) {
        return new CssPropertyBlock(node, indent, this, alignment, null);
      }
      if (type == CssElementTypes.CSS_TERM_LIST) return new CssTermListBlock(node, indent, this, alignment);
      if (type == CssElementTypes.CSS_RULESET || isBraced(node)) return new CssRulesetBlock(node, indent, this, alignment);
      if (type == CssElementTypes.CSS_MEDIA || type == CssElementTypes.CSS_SUPPORTS) return new CssMediaBlock(node, indent, this, alignment);
      return new CssFormatterBlock(node, indent, this, alignment);
    }
  }

  /** A block over a node; its children are the blocks of the node's children. */
  public static class CssFormatterBlock implements Block {
    protected final ASTNode myNode;
    protected final CssFormattingExtension myExtension;
    private final Indent myIndent;
    private final Alignment myAlignment;
    private List<Block> mySubBlocks;

    public CssFormatterBlock(ASTNode node, @Nullable Indent indent, CssFormattingExtension extension, @Nullable Alignment alignment) {
      myNode = node;
      myIndent = indent;
      myExtension = extension;
      myAlignment = alignment;
    }

    public ASTNode getNode() {
      return myNode;
    }

    @Override
    public @NotNull TextRange getTextRange() {
      return new TextRange(myNode.getStartOffset(), myNode.getStartOffset() + myNode.getTextLength());
    }

    @Override
    public @NotNull List<Block> getSubBlocks() {
      if (mySubBlocks == null) {
        mySubBlocks = new ArrayList<>();
        addSubBlocks(myNode);
      }
      return mySubBlocks;
    }

    private void addSubBlocks(ASTNode node) {
      for (ASTNode child : node.getChildren(null)) {
        if (child.getTextLength() == 0 || child.getPsi() instanceof PsiWhiteSpace) continue;
        if (isFlattened(child)) {
          addSubBlocks(child);
        }
        else {
          mySubBlocks.add(myExtension.createBlock(child, getChildIndent(child), null));
        }
      }
    }

    /** A child whose own children stand in its place among the sub-blocks. */
    protected boolean isFlattened(ASTNode child) {
      return false;
    }

    protected Indent getChildIndent(ASTNode child) {
      return Indent.getNoneIndent();
    }

    @Override
    public @Nullable Spacing getSpacing(@Nullable Block child1, @NotNull Block child2) {
      return null;
    }

    @Override
    public @Nullable Indent getIndent() {
      return myIndent;
    }

    @Override
    public @Nullable Alignment getAlignment() {
      return myAlignment;
    }

    @Override
    public @NotNull ChildAttributes getChildAttributes(int newChildIndex) {
      return new ChildAttributes(Indent.getNoneIndent(), null);
    }

    /** A comment on the line of the block before it, which stays there after one space. */
    protected boolean isTrailingComment(@Nullable Block child1, @NotNull Block child2) {
      final ASTNode node2 = ((CssFormatterBlock)child2).getNode();
      return child1 != null && myExtension.isComment(node2.getElementType()) && !myNode.getText().substring(
        child1.getTextRange().getEndOffset() - myNode.getStartOffset(), node2.getStartOffset() - myNode.getStartOffset()).contains("\n");
    }

    /** The spacing, but after a comment a line break stays, for it ends a line comment. */
    protected @Nullable Spacing keepLineBreakAfterComment(@NotNull Block child1, @Nullable Spacing spacing) {
      return spacing == null || !myExtension.isComment(((CssFormatterBlock)child1).getNode().getElementType()) ? spacing
             : Spacing.createSpacing(spacing.minSpaces(), spacing.maxSpaces(), spacing.minLineFeeds(), true, 0);
    }

    /** The blank lines to keep between lines. */
    protected int getKeepBlankLines() {
      // Fixed at 2 in this stub, unlike the platform, which reads the blank lines to keep from the
      // code style settings.
      return 2;
    }
  }

  /** The file: the rules and statements of its stylesheet, each on its own line but for a comment that ends a line. */
  public static class CssRootBlock extends CssFormatterBlock {
    protected CssRootBlock(ASTNode node, CssFormattingExtension extension) {
      super(node, Indent.getNoneIndent(), extension, null);
    }

    @Override
    protected boolean isFlattened(ASTNode child) {
      final IElementType type = child.getElementType();
      return type instanceof CssStylesheetLazyElementType || child.getPsi() instanceof CssStylesheet ||
             type == CssElementTypes.CSS_IMPORT_LIST || type == CssElementTypes.CSS_RULESET_LIST;
    }

    @Override
    public @Nullable Spacing getSpacing(@Nullable Block child1, @NotNull Block child2) {
      if (isTrailingComment(child1, child2)) return ONE_SPACE;
      return child1 == null ? null : Spacing.createSpacing(0, 0, 1, true, getKeepBlankLines());
    }
  }

  /** A declaration: its tokens on one line, "name: value" (or ":name value"), but for the line break after a comment. */
  public static class CssPropertyBlock extends CssFormatterBlock {
    public CssPropertyBlock(ASTNode node, @Nullable Indent indent, CssFormattingExtension extension,
                            @Nullable Alignment alignment, @Nullable Alignment childAlignment) {
      // The child alignment is dropped in this stub; the platform keeps it to align the values of
      // declarations.
      super(node, indent, extension, alignment);
    }

    @Override
    protected boolean isFlattened(ASTNode child) {
      return child.getFirstChildNode() != null;
    }

    @Override
    public @Nullable Spacing getSpacing(@Nullable Block child1, @NotNull Block child2) {
      if (!(child1 instanceof CssFormatterBlock block1)) return null;
      final IElementType t1 = block1.getNode().getElementType();
      final IElementType t2 = ((CssFormatterBlock)child2).getNode().getElementType();
      if (t2 == CssElementTypes.CSS_COLON || t2 == CssElementTypes.CSS_COMMA || t1 == CssElementTypes.CSS_LPAREN ||
          t2 == CssElementTypes.CSS_RPAREN || t1 == CssElementTypes.CSS_FUNCTION_TOKEN && t2 == CssElementTypes.CSS_LPAREN) {
        return keepLineBreakAfterComment(child1, GLUED);
      }
      if (t1 == CssElementTypes.CSS_COLON && child1 != getSubBlocks().get(0) || t1 == CssElementTypes.CSS_COMMA) return ONE_SPACE;
      return keepLineBreakAfterComment(child1, Spacing.createSpacing(0, 1, 0, false, 0));
    }
  }

  public static class CssTermListBlock extends CssPropertyBlock {
    public CssTermListBlock(ASTNode node, @Nullable Indent indent, CssFormattingExtension extension, @Nullable Alignment alignment) {
      super(node, indent, extension, alignment, null);
    }
  }

  /** A ruleset, or a block that holds "{...}": "selectors {", then each item but a comment that ends a line on its own line, indented. */
  public static class CssRulesetBlock extends CssFormatterBlock {
    public CssRulesetBlock(ASTNode node, @Nullable Indent indent, CssFormattingExtension extension, @Nullable Alignment alignment) {
      super(node, indent, extension, alignment);
    }

    @Override
    protected Indent getChildIndent(ASTNode child) {
      return inBraces(child) && child.getElementType() != CssElementTypes.CSS_RBRACE ? Indent.getNormalIndent() : Indent.getNoneIndent();
    }

    @Override
    public @Nullable Spacing getSpacing(@Nullable Block child1, @NotNull Block child2) {
      final ASTNode node2 = ((CssFormatterBlock)child2).getNode();
      if (child1 == null) return null;
      if (node2.getElementType() == CssElementTypes.CSS_SEMICOLON) return keepLineBreakAfterComment(child1, GLUED);
      if (isTrailingComment(child1, child2)) return ONE_SPACE;
      if (inBraces(node2)) return Spacing.createSpacing(0, 0, 1, true, getKeepBlankLines());
      return keepLineBreakAfterComment(child1, isBraced(node2) || node2.getElementType() == CssElementTypes.CSS_LBRACE ? ONE_SPACE : null);
    }

    /** A new child after the "{" and before the "}" is indented. */
    @Override
    public @NotNull ChildAttributes getChildAttributes(int newChildIndex) {
      final ASTNode previous = newChildIndex == 0 ? null : ((CssFormatterBlock)getSubBlocks().get(newChildIndex - 1)).getNode();
      final boolean inside = previous != null &&
                             (previous.getElementType() == CssElementTypes.CSS_LBRACE || getChildIndent(previous) == Indent.getNormalIndent());
      return new ChildAttributes(inside ? Indent.getNormalIndent() : Indent.getNoneIndent(), null);
    }
  }

  public static class CssMediaBlock extends CssRulesetBlock {
    public CssMediaBlock(ASTNode node, @Nullable Indent indent, CssFormattingExtension extension, @Nullable Alignment alignment) {
      super(node, indent, extension, alignment);
    }
  }

  /** A node that starts with "{". */
  static boolean isBraced(ASTNode node) {
    return node.getFirstChildNode() != null && node.getFirstChildNode().getElementType() == CssElementTypes.CSS_LBRACE;
  }

  /** A node after a "{" among its siblings. */
  static boolean inBraces(ASTNode node) {
    for (ASTNode prev = node.getTreePrev(); prev != null; prev = prev.getTreePrev()) {
      if (prev.getElementType() == CssElementTypes.CSS_LBRACE) return true;
    }
    return false;
  }
}

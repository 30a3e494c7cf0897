// Stands in for the host platform: builds a syntax tree from a parser's markers over a lexer's tokens.
package com.intellij.lang;

import com.intellij.lexer.Lexer;
import com.intellij.openapi.extensions.Extensions;
import com.intellij.psi.TokenType;
import com.intellij.psi.css.impl.CssElementType;
import com.intellij.psi.css.impl.CssTokenImpl;
import com.intellij.psi.impl.source.tree.LeafPsiElement;
import com.intellij.psi.impl.source.tree.PsiCommentImpl;
import com.intellij.psi.impl.source.tree.PsiErrorElementImpl;
import com.intellij.psi.impl.source.tree.PsiWhiteSpaceImpl;
import com.intellij.psi.impl.source.tree.TreeElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.ILazyParseableElementType;
import com.intellij.psi.tree.TokenSet;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

/**
 * Whitespace and comments are skipped by getTokenType, lookAhead and mark, but seen by rawLookup.
 * The first marker is the root; it covers every token. Whitespace leaves are all WHITE_SPACE.
 */
public class PsiBuilder {
  private final ParserDefinition myDefinition;
  private final CharSequence myText;
  private final TokenSet mySkipped;
  private final List<IElementType> myTypes = new ArrayList<>();
  private final List<Integer> myStarts = new ArrayList<>();
  private final List<Object> myProduction = new ArrayList<>();
  private int myCurrent;

  public PsiBuilder(@NotNull ParserDefinition definition, @NotNull CharSequence text, int start, int end) {
    myDefinition = definition;
    myText = text;
    mySkipped = TokenSet.orSet(definition.getWhitespaceTokens(), definition.getCommentTokens());
    final Lexer lexer = definition.createLexer();
    for (lexer.start(text, start, end, 0); lexer.getTokenType() != null; lexer.advance()) {
      myTypes.add(lexer.getTokenType());
      myStarts.add(lexer.getTokenStart());
    }
    myStarts.add(end);
  }

  /** Parses text[start, end) with the definition's parser into a node of the root type. */
  public static TreeElement parse(ParserDefinition definition, IElementType root, CharSequence text, int start, int end) {
    return (TreeElement)definition.createParser().parse(root, new PsiBuilder(definition, text, start, end));
  }

  private void skip() {
    while (myCurrent < myTypes.size() && mySkipped.contains(myTypes.get(myCurrent))) myCurrent++;
  }

  private @Nullable IElementType raw(int index) {
    return index >= 0 && index < myTypes.size() ? myTypes.get(index) : null;
  }

  public @Nullable IElementType getTokenType() {
    skip();
    return raw(myCurrent);
  }

  public @Nullable String getTokenText() {
    return eof() ? null : myText.subSequence(myStarts.get(myCurrent), myStarts.get(myCurrent + 1)).toString();
  }

  public void advanceLexer() {
    if (!eof()) myCurrent++;
  }

  /** The steps-th token after the current one, whitespace and comments skipped. */
  public @Nullable IElementType lookAhead(int steps) {
    skip();
    int index = myCurrent;
    for (int found = 0; found < steps && index < myTypes.size(); ) {
      if (!mySkipped.contains(raw(++index))) found++;
    }
    return raw(index);
  }

  /** The token steps away from the current position, whitespace and comments included. */
  public @Nullable IElementType rawLookup(int steps) {
    return raw(myCurrent + steps);
  }

  /** The start offset of the token steps away from the current position, whitespace and comments included. */
  public int rawTokenTypeStart(int steps) {
    return myStarts.get(Math.max(0, Math.min(myCurrent + steps, myTypes.size())));
  }

  public int getCurrentOffset() {
    skip();
    return myStarts.get(myCurrent);
  }

  public boolean eof() {
    skip();
    return myCurrent >= myTypes.size();
  }

  public Marker mark() {
    skip();
    final Marker marker = new Marker(myCurrent);
    myProduction.add(marker);
    return marker;
  }

  public void error(String message) {
    mark().error(message);
  }

  public final class Marker {
    private final int myStart;
    private int myEnd;
    private IElementType myType;
    private String myError;
    private boolean myCollapsed;
    private WhitespacesAndCommentsBinder myLeft = WhitespacesBinders.DEFAULT_LEFT_BINDER;
    private WhitespacesAndCommentsBinder myRight = WhitespacesBinders.DEFAULT_RIGHT_BINDER;

    private Marker(int start) {
      myStart = start;
    }

    /** A new marker that starts where this one starts and encloses it. */
    public Marker precede() {
      final Marker marker = new Marker(myStart);
      myProduction.add(myProduction.lastIndexOf(this), marker);
      return marker;
    }

    public void done(IElementType type) {
      myType = type;
      myEnd = myCurrent;
      myProduction.add(new Done(this));
    }

    /** Done as one node whose content its (lazy-parseable) type parses apart; the markers inside are left out. */
    public void collapse(IElementType type) {
      // Unlike the platform, which keeps a collapsed node's text unparsed until its children are
      // first asked for, this stub parses it while getTreeBuilt runs; only a lazy-parseable type
      // works here, since getTreeBuilt casts the type, so any other type fails there.
      done(type);
      myCollapsed = true;
    }

    public void error(String message) {
      myError = message;
      done(TokenType.ERROR_ELEMENT);
    }

    public void drop() {
      myProduction.remove(myProduction.lastIndexOf(this));
    }

    public void rollbackTo() {
      myCurrent = myStart;
      myProduction.subList(myProduction.lastIndexOf(this), myProduction.size()).clear();
    }

    public void setCustomEdgeTokenBinders(@Nullable WhitespacesAndCommentsBinder left, @Nullable WhitespacesAndCommentsBinder right) {
      if (left != null) myLeft = left;
      if (right != null) myRight = right;
    }
  }

  private record Done(Marker marker) {
  }

  public @NotNull ASTNode getTreeBuilt() {
    final Deque<TreeElement> stack = new ArrayDeque<>();
    TreeElement root = null;
    int cursor = 0;
    Marker collapsed = null;
    for (Object event : myProduction) {
      if (collapsed != null && !(event instanceof Done done && done.marker() == collapsed)) continue;
      if (event instanceof Marker marker) {
        if (marker.myType == null) continue;
        if (marker.myCollapsed) collapsed = marker;
        final int start = root == null ? 0 : Math.max(cursor, edge(marker, marker.myStart, marker.myLeft));
        cursor = flush(stack.peek(), cursor, start);
        final TreeElement node = new TreeElement(marker.myType, myText, myStarts.get(start), myStarts.get(start));
        if (root == null) {
          root = node;
        }
        else {
          stack.peek().addChild(node);
        }
        stack.push(node);
      }
      else {
        final Marker marker = ((Done)event).marker();
        final TreeElement node = stack.pop();
        // The root always ends at the last token in this stub, so tokens left after the root
        // marker's done are put into the root, where the platform reports tokens outside the root
        // element as an error.
        final int end = stack.isEmpty() ? myTypes.size() : Math.max(cursor, edge(marker, marker.myEnd, marker.myRight));
        if (marker.myCollapsed) {
          collapsed = null;
          final ILazyParseableElementType type = (ILazyParseableElementType)marker.myType;
          final ParserDefinition definition = Extensions.forLanguage("lang.parserDefinition", type.getLanguage());
          for (ASTNode child : parse(definition, type, myText, myStarts.get(cursor), myStarts.get(end)).getChildren(null)) {
            node.addChild((TreeElement)child);
          }
          cursor = end;
        }
        cursor = flush(node, cursor, end);
        node.setEnd(myStarts.get(end));
        node.setPsi(marker.myError != null ? new PsiErrorElementImpl(node, marker.myError) : myDefinition.createElement(node));
      }
    }
    return root;
  }

  /**
   * Where a marker's edge at a token index goes among the whitespace and comments around it. An
   * empty marker stays before them, right after the tokens consumed.
   */
  private int edge(Marker marker, int index, WhitespacesAndCommentsBinder binder) {
    int from = index;
    while (from > 0 && mySkipped.contains(myTypes.get(from - 1))) from--;
    if (marker.myStart == marker.myEnd) return from;
    int to = index;
    while (to < myTypes.size() && mySkipped.contains(myTypes.get(to))) to++;
    final int first = from;
    return from + binder.getEdgePosition(myTypes.subList(from, to), from == 0 || to == myTypes.size(),
                                         i -> myText.subSequence(myStarts.get(first + i), myStarts.get(first + i + 1)));
  }

  private int flush(TreeElement parent, int from, int to) {
    for (int i = from; i < to; i++) {
      parent.addChild(leaf(myTypes.get(i), myStarts.get(i), myStarts.get(i + 1)));
    }
    return Math.max(from, to);
  }

  private TreeElement leaf(IElementType type, int start, int end) {
    if (myDefinition.getWhitespaceTokens().contains(type)) return new PsiWhiteSpaceImpl(TokenType.WHITE_SPACE, myText, start, end);
    if (myDefinition.getCommentTokens().contains(type)) return new PsiCommentImpl(type, myText, start, end);
    if (type instanceof CssElementType) return new CssTokenImpl(type, myText, start, end);
    return new LeafPsiElement(type, myText, start, end);
  }
}

// Stands in for the host platform: plain implementations of the CSS program elements.
package com.intellij.psi.css.impl;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.css.CssAtRule;
import com.intellij.psi.css.CssBlock;
import com.intellij.psi.css.CssDeclaration;
import com.intellij.psi.css.CssImport;
import com.intellij.psi.css.CssRuleset;
import com.intellij.psi.css.CssRulesetList;
import com.intellij.psi.css.CssSelectorList;
import com.intellij.psi.css.CssSimpleSelector;
import com.intellij.psi.css.CssString;
import com.intellij.psi.css.CssStylesheet;
import com.intellij.psi.css.CssTerm;
import com.intellij.psi.css.CssTermList;
import com.intellij.psi.css.impl.util.CssUtil;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;
import com.intellij.psi.util.PsiTreeUtil;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.Arrays;
import java.util.Map;
import java.util.function.Function;

/**
 * Builds the CSS elements of a parsed tree from their node types; each class only wraps its node,
 * and only imports, strings and the stylesheet add methods, far fewer than the platform's CSS
 * elements offer.
 */
public final class CssPsiImpl {
  private static final Map<IElementType, Function<ASTNode, PsiElement>> FACTORIES = Map.ofEntries(
    Map.entry(CssElementTypes.CSS_RULESET, Ruleset::new),
    Map.entry(CssElementTypes.CSS_RULESET_LIST, RulesetList::new),
    Map.entry(CssElementTypes.CSS_IMPORT_LIST, ImportList::new),
    Map.entry(CssElementTypes.CSS_SELECTOR_LIST, SelectorList::new),
    Map.entry(CssElementTypes.CSS_SIMPLE_SELECTOR, SimpleSelector::new),
    Map.entry(CssElementTypes.CSS_DECLARATION_BLOCK, Block::new),
    Map.entry(CssElementTypes.CSS_DECLARATION, Declaration::new),
    Map.entry(CssElementTypes.CSS_IMPORT, Import::new),
    Map.entry(CssElementTypes.CSS_MEDIA, AtRule::new),
    Map.entry(CssElementTypes.CSS_SUPPORTS, AtRule::new),
    Map.entry(CssElementTypes.CSS_GENERIC_AT_RULE, AtRule::new),
    Map.entry(CssElementTypes.CSS_KEYFRAMES_RULE, AtRule::new),
    Map.entry(CssElementTypes.CSS_VIEWPORT, AtRule::new),
    Map.entry(CssElementTypes.CSS_NAMESPACE_LIST, AtRule::new),
    Map.entry(CssElementTypes.CSS_STRING, StringImpl::new),
    Map.entry(CssElementTypes.CSS_TERM, Term::new),
    Map.entry(CssElementTypes.CSS_TERM_LIST, TermList::new));

  /** The CSS element of a CSS node, or a plain one. */
  public static @NotNull PsiElement create(@NotNull ASTNode node) {
    // Any node type not in the map becomes a plain ASTWrapperPsiElement with no CSS interface,
    // where the platform gives most CSS node types an element class of their own.
    return FACTORIES.getOrDefault(node.getElementType(), ASTWrapperPsiElement::new).apply(node);
  }

  public static class Ruleset extends ASTWrapperPsiElement implements CssRuleset {
    public Ruleset(@NotNull ASTNode node) {
      super(node);
    }
  }

  public static class RulesetList extends ASTWrapperPsiElement implements CssRulesetList {
    public RulesetList(@NotNull ASTNode node) {
      super(node);
    }
  }

  public static class SelectorList extends ASTWrapperPsiElement implements CssSelectorList {
    public SelectorList(@NotNull ASTNode node) {
      super(node);
    }
  }

  public static class SimpleSelector extends ASTWrapperPsiElement implements CssSimpleSelector {
    public SimpleSelector(@NotNull ASTNode node) {
      super(node);
    }
  }

  public static class Block extends ASTWrapperPsiElement implements CssBlock {
    public Block(@NotNull ASTNode node) {
      super(node);
    }
  }

  public static class Declaration extends ASTWrapperPsiElement implements CssDeclaration {
    public Declaration(@NotNull ASTNode node) {
      super(node);
    }
  }

  public static class Import extends ASTWrapperPsiElement implements CssImport {
    public Import(@NotNull ASTNode node) {
      super(node);
    }

    /** The values of the strings and URIs: "url(a)" gives "a". */
    @Override
    public String @NotNull [] getUriStrings() {
      return Arrays.stream(getNode().getChildren(TokenSet.create(CssElementTypes.CSS_STRING, CssElementTypes.CSS_URI)))
        .map(node -> unquote(node.getText().replaceFirst("^url\\((.*)\\)$", "$1").trim())).toArray(String[]::new);
    }

    @Override
    public PsiFile @NotNull [] resolve() {
      return Arrays.stream(getUriStrings()).flatMap(uri -> Arrays.stream(CssUtil.resolveUri(this, uri))).toArray(PsiFile[]::new);
    }
  }

  public static class AtRule extends ASTWrapperPsiElement implements CssAtRule {
    public AtRule(@NotNull ASTNode node) {
      super(node);
    }
  }

  public static class StringImpl extends ASTWrapperPsiElement implements CssString {
    public StringImpl(@NotNull ASTNode node) {
      super(node);
    }

    @Override
    public @NotNull String getValue() {
      return unquote(getText());
    }
  }

  private static String unquote(String text) {
    return text.length() > 1 && (text.charAt(0) == '"' || text.charAt(0) == '\'') && text.endsWith(text.substring(0, 1))
           ? text.substring(1, text.length() - 1) : text;
  }

  public static class Term extends ASTWrapperPsiElement implements CssTerm {
    public Term(@NotNull ASTNode node) {
      super(node);
    }
  }

  public static class TermList extends ASTWrapperPsiElement implements CssTermList {
    public TermList(@NotNull ASTNode node) {
      super(node);
    }
  }

  public static class Stylesheet extends ASTWrapperPsiElement implements CssStylesheet {
    public Stylesheet(@NotNull ASTNode node) {
      super(node);
    }

    @Override
    public @Nullable PsiElement getImportList() {
      return PsiTreeUtil.getChildOfAnyType(this, ImportList.class);
    }

    @Override
    public @Nullable CssRulesetList getRulesetList() {
      return PsiTreeUtil.getChildOfAnyType(this, CssRulesetList.class);
    }
  }

  public static class ImportList extends ASTWrapperPsiElement {
    public ImportList(@NotNull ASTNode node) {
      super(node);
    }
  }
}

/*
 * Registers Sass and SCSS completion providers by caret pattern: function names, placeholder
 * selectors, variables and mixins. Function-name positions, both plain and "ns.name" in the
 * indented syntax, are served by FunctionNamesProvider and also by VariableNamesProvider. Before
 * the platform dispatches to any provider, the result set is replaced by one whose prefix is
 * adjusted for vendor prefixes. getQualifier is shared with the providers to read the namespace
 * written before a period.
 */
package org.jetbrains.plugins.sass.completion;

import com.intellij.codeInsight.completion.CompletionContributor;
import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.codeInsight.completion.CompletionType;
import com.intellij.patterns.ElementPattern;
import com.intellij.patterns.PsiElementPattern;
import com.intellij.patterns.StandardPatterns;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiErrorElement;
import com.intellij.psi.css.CssTerm;
import com.intellij.psi.css.impl.CssElementTypes;
import com.intellij.psi.css.impl.CssTermTypes;
import com.intellij.psi.css.impl.CssTokenImpl;
import com.intellij.psi.css.util.CssCompletionUtil;
import com.intellij.psi.tree.IElementType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.sass.psi.SASSElementTypes;
import org.jetbrains.plugins.sass.psi.SASSTokenTypes;
import org.jetbrains.plugins.scss.SCSSElementTypes;
import org.jetbrains.plugins.scss.lexer.SCSSTokenTypes;
import org.jetbrains.plugins.scss.psi.SassScssInclude;
import org.jetbrains.plugins.scss.psi.SassScssPlaceholderSelector;
import org.jetbrains.plugins.scss.psi.SassScssVariableImpl;

import static com.intellij.patterns.PlatformPatterns.psiElement;

public class SassScssCompletionContributor extends CompletionContributor {
  /**
   * Matches prefixes ending in '-' or '_'; FunctionNamesProvider passes this as its restart
   * condition.
   */
  static final ElementPattern<String> RESTART_IDENTIFIER_COMPLETION_CONDITION = StandardPatterns.or(
    StandardPatterns.string().endsWith("-"),
    StandardPatterns.string().endsWith("_")
  );

  public SassScssCompletionContributor() {
    extend(
      CompletionType.BASIC,
      StandardPatterns.or(functionName(), sassQualifiedFunctionName()),
      new FunctionNamesProvider()
    );

    extend(CompletionType.BASIC, placeholderSelector(), new PlaceholderSelectorProvider());

    // Variables can also be completed where a function name may stand, so this provider shares the
    // function patterns.
    extend(
      CompletionType.BASIC,
      StandardPatterns.or(
        variableName(),
        functionName(),
        sassQualifiedFunctionName()
      ),
      new VariableNamesProvider()
    );

    extend(
      CompletionType.BASIC,
      mixinName(),
      new MixinNamesProvider()
    );
  }

  private static ElementPattern<? extends PsiElement> variableName() {
    return inScssSassFile().withElementType(
      SCSSTokenTypes.VARIABLE
    ).withParent(SassScssVariableImpl.class);
  }

  private static ElementPattern<? extends PsiElement> mixinName() {
    return inScssSassFile().withElementType(
      CssElementTypes.NAME_TOKEN_TYPES
    ).withParent(psiElement(SassScssInclude.class));
  }

  /**
   * Matches a name token inside a CSS term, unless the leaf before it is "!", so flags such as
   * "!default" are not taken as calls.
   */
  private static PsiElementPattern.Capture<PsiElement> functionName() {
    return inScssSassFile()
      .withElementType(CssElementTypes.NAME_TOKEN_TYPES)
      .withParent(psiElement(CssTerm.class))
      .afterLeaf(psiElement().withoutText("!"));
  }

  /**
   * Applies only in indented Sass: an identifier after a period, where the sibling before that
   * period is a CSS term once other periods and error elements are skipped, as in "math.di".
   */
  private static PsiElementPattern.Capture<PsiElement> sassQualifiedFunctionName() {
    return psiElement(CssElementTypes.CSS_IDENT)
      .inside(psiElement(SASSElementTypes.SASS_STYLESHEET))
      .afterLeaf(psiElement(CssElementTypes.CSS_PERIOD)
                   .afterSiblingSkipping(
                     StandardPatterns.or(
                       psiElement(CssElementTypes.CSS_PERIOD),
                       psiElement(PsiErrorElement.class)
                     ),
                     psiElement(CssTerm.class)
                   )
      );
  }

  private static PsiElementPattern.Capture<? extends PsiElement> placeholderSelector() {
    return inScssSassFile().withParent(SassScssPlaceholderSelector.class);
  }

  private static PsiElementPattern.Capture<PsiElement> inScssSassFile() {
    return psiElement()
      .inside(StandardPatterns.or(
        psiElement(SASSElementTypes.SASS_STYLESHEET),
        psiElement(SCSSElementTypes.SCSS_STYLESHEET)
      ));
  }

  @Override
  public void fillCompletionVariants(@NotNull CompletionParameters parameters, @NotNull CompletionResultSet result) {
    super.fillCompletionVariants(parameters, CssCompletionUtil.fixPrefixForVendorPrefixes(parameters, result));
  }

  @Nullable
  static String getQualifier(PsiElement position) {
    PsiElement prev;

    // Only variable tokens and identifiers can carry a qualifier; every other element type yields
    // null.
    IElementType elementType = position.getNode().getElementType();

    if (elementType == SCSSTokenTypes.VARIABLE ||
        elementType == SASSTokenTypes.VARIABLE) {
      prev = position.getPrevSibling();
    }
    else if (elementType == CssElementTypes.CSS_IDENT) {
      // An identifier that is the first child of its parent has no sibling of its own, so the
      // token before its parent is used.
      if (position.getPrevSibling() != null) {
        prev = position.getPrevSibling();
      }
      else {
        prev = position.getParent().getPrevSibling();
      }
    }
    else {
      return null;
    }

    if (prev != null && CssElementTypes.CSS_PERIOD == prev.getNode().getElementType()) {
      PsiElement prevPrev = prev.getPrevSibling();

      // One parse error element between the name and the period is stepped over.
      if (prevPrev instanceof PsiErrorElement) {
        prevPrev = prevPrev.getPrevSibling();
      }

      // The text before the period counts only as an identifier token or an identifier term. For
      // example, "math.$pi" yields "math".
      if (
        (prevPrev instanceof CssTokenImpl && prevPrev.getNode().getElementType() == CssElementTypes.CSS_IDENT) ||
        (prevPrev instanceof CssTerm && ((CssTerm)prevPrev).getTermType() == CssTermTypes.IDENT)
      ) {
        return prevPrev.getText();
      }
    }

    return null;
  }
}

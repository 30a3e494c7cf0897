/*
 * Registers code completion for Sass and SCSS stylesheets that stays available during indexing,
 * because the contributor is DumbAware. The constructor pairs PSI patterns with providers for
 * at-root query values, at-keywords, property names, tag and pseudo selectors, and built-in module
 * names inside `@use` strings. fillCompletionVariants first adds keyword items for a few caret
 * positions itself, then hands off to the registered providers. The patterns are composed from
 * small helpers: file guards tie a token type to a Sass or SCSS stylesheet root, and leaf patterns
 * describe the whitespace and block delimiters around the caret.
 */
package org.jetbrains.plugins.sass.completion;

import com.intellij.codeInsight.completion.CompletionContributor;
import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.CompletionProvider;
import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.codeInsight.completion.CompletionType;
import com.intellij.codeInsight.completion.InsertHandler;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.openapi.project.DumbAware;
import com.intellij.patterns.ElementPattern;
import com.intellij.patterns.PsiElementPattern;
import com.intellij.patterns.StandardPatterns;
import com.intellij.psi.PsiElement;
import com.intellij.psi.css.CssBlock;
import com.intellij.psi.css.CssDeclaration;
import com.intellij.psi.css.CssSimpleSelector;
import com.intellij.psi.css.CssTerm;
import com.intellij.psi.css.impl.CssElementTypes;
import com.intellij.psi.css.impl.util.completion.CssDumbAwareCompletionContributor;
import com.intellij.psi.css.impl.util.completion.CssImportantInsertHandler;
import com.intellij.psi.css.impl.util.completion.provider.PseudoSelectorsCompletionProvider;
import com.intellij.psi.css.impl.util.completion.provider.TagsCompletionProvider;
import com.intellij.psi.css.util.CssCompletionUtil;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;
import com.intellij.util.ProcessingContext;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.sass.psi.SASSElementTypes;
import org.jetbrains.plugins.sass.psi.SASSTokenTypes;
import org.jetbrains.plugins.sass.stdlib.SassScssStdlibInclusionContext;
import org.jetbrains.plugins.scss.SASSSCSSLangUtil;
import org.jetbrains.plugins.scss.SCSSElementTypes;
import org.jetbrains.plugins.scss.psi.SCSSExtendStatementImpl;
import org.jetbrains.plugins.scss.psi.SassScssFunctionBodyImpl;
import org.jetbrains.plugins.scss.psi.SassScssPropertyRuleset;
import org.jetbrains.plugins.scss.psi.SassScssUseAtRule;
import org.jetbrains.plugins.scss.psi.SassScssVariableDeclaration;

import static com.intellij.patterns.PlatformPatterns.psiElement;
import static com.intellij.patterns.StandardPatterns.not;
import static com.intellij.patterns.StandardPatterns.or;
import static com.intellij.patterns.StandardPatterns.string;

public class SassScssDumbAwareCompletionContributor extends CompletionContributor implements DumbAware {
  /**
   * One handler instance is shared by both the "with" and "without" lookup items built in
   * fillCompletionVariants.
   */
  private static final InsertHandler<LookupElement> AT_ROOT_NAME_INSERT_HANDLER = new AtRootNameInsertHandler();
  /**
   * These tokens count as block boundaries for blockEndOrStart, together with any leaf whose text
   * contains a newline.
   */
  private static final TokenSet BLOCK_START_OR_END_SET = TokenSet.create(CssElementTypes.CSS_LBRACE, CssElementTypes.CSS_SEMICOLON, CssElementTypes.CSS_RBRACE);
  /**
   * Leaves after which an identifier is not offered tag names: the Sass colon token, or a leaf
   * whose text is exactly "!", ".", "@" or "%".
   */
  private static final ElementPattern<PsiElement> SCSS_SPECIAL_PREFIXES = or(psiElement(SASSTokenTypes.COLON), psiElement().withText(string().oneOf("!", ".", "@", "%")));

  public SassScssDumbAwareCompletionContributor() {
    extend(CompletionType.BASIC, atRootQueryValue(), new AtRootQueryValueProvider());
    extend(CompletionType.BASIC, atKeywords(), new AtKeywordsCompletionProvider());
    extend(CompletionType.BASIC, propertyDeclaration(), new SassScssPropertyNamesCompletionProvider());
    // In SCSS, a bare identifier parsed as a simple selector that stands alone between block
    // boundaries is treated as a property name being typed.
    extend(CompletionType.BASIC, scssSpecificPropertyDeclaration(), new SassScssPropertyNamesCompletionProvider());
    // In the indented Sass syntax, an identifier that starts a line inside a block is treated as a
    // property name.
    extend(CompletionType.BASIC, sassSpecificPropertyDeclaration(), new SassScssPropertyNamesCompletionProvider());
    extend(CompletionType.BASIC, selector(), new TagsCompletionProvider());
    extend(CompletionType.BASIC, pseudoInsideBlock(), new PseudoSelectorsCompletionProvider());
    // Built-in Sass module names inside the string of a @use rule
    extend(CompletionType.BASIC, psiElement(CssElementTypes.CSS_STRING_TOKEN).withSuperParent(2, SassScssUseAtRule.class),
           new CompletionProvider<CompletionParameters>() {
             @Override
             protected void addCompletions(@NotNull CompletionParameters parameters,
                                           @NotNull ProcessingContext context,
                                           @NotNull CompletionResultSet result) {
               // Every built-in module name is added as a plain lookup, and the result set's
               // prefix matcher filters out the ones that don't match the typed text.
               for (String module : SassScssStdlibInclusionContext.SASS_BUILTIN_MODULES) {
                 result.addElement(LookupElementBuilder.create(module));
               }
             }
           });
  }

  @Override
  public void fillCompletionVariants(@NotNull final CompletionParameters parameters, @NotNull final CompletionResultSet result) {
    // The three branches are exclusive. Only the at-root name branch calls stopHere, which keeps
    // later contributors from adding items at that position.
    if (!result.isStopped() && atRootQueryName().accepts(parameters.getPosition())) {
      result.addElement(SASSSCSSLangUtil.createKeywordLookupItem("with", AT_ROOT_NAME_INSERT_HANDLER));
      result.addElement(SASSSCSSLangUtil.createKeywordLookupItem("without", AT_ROOT_NAME_INSERT_HANDLER));
      result.stopHere();
    }
    else if (!result.isStopped() && defaultOrGlobalKeyword().accepts(parameters.getPosition())) {
      // After a "!" in a variable declaration, the flags default, global and dynamic are offered
      // with the same insert handler used for `!important`.
      result.addElement(SASSSCSSLangUtil.createKeywordLookupItem("default", CssImportantInsertHandler.INSTANCE));
      result.addElement(SASSSCSSLangUtil.createKeywordLookupItem("global", CssImportantInsertHandler.INSTANCE));
      result.addElement(SASSSCSSLangUtil.createKeywordLookupItem("dynamic", CssImportantInsertHandler.INSTANCE));
    }
    else if (!result.isStopped() && optionalKeyword().accepts(parameters.getPosition())) {
      // After a "!" that belongs directly to an `@extend` statement, only "optional" is offered.
      result.addElement(SASSSCSSLangUtil.createKeywordLookupItem("optional", CssImportantInsertHandler.INSTANCE));
    }
    // This call runs after every keyword branch. The registered providers receive a result set
    // whose prefix has been adjusted for vendor prefixes.
    super.fillCompletionVariants(parameters, CssCompletionUtil.fixPrefixForVendorPrefixes(parameters, result));
  }

  private static ElementPattern<? extends PsiElement> pseudoInsideBlock() {
    // Matches an SCSS identifier read as the value term of a declaration immediately after its
    // colon, skipping only zero-length leaves. Nested property rulesets and function bodies are
    // excluded, so pseudo-selectors are offered only where the text can be a nested selector.
    return inScssFile(CssElementTypes.CSS_IDENT)
      .withParent(psiElement(CssTerm.class).withSuperParent(2, CssDeclaration.class))
      .andNot(psiElement().inside(SassScssPropertyRuleset.class))
      .andNot(psiElement().inside(SassScssFunctionBodyImpl.class))
      .afterLeafSkipping(emptyElement(), psiElement(CssElementTypes.CSS_COLON));
  }

  private static PsiElementPattern.Capture<PsiElement> selector() {
    // Matches an identifier whose direct parent is a declaration, outside property rulesets and
    // function bodies, and not preceded by a special prefix. For example, `.a` or `%p` are
    // excluded, while a plain `di` gets tag names.
    return inScssSassFile(CssElementTypes.CSS_IDENT)
      .withParent(CssDeclaration.class)
      .andNot(psiElement().inside(SassScssPropertyRuleset.class))
      .andNot(psiElement().inside(SassScssFunctionBodyImpl.class))
      .afterLeaf(not(SCSS_SPECIAL_PREFIXES));
  }

  private static PsiElementPattern.Capture<PsiElement> propertyDeclaration() {
    // Reuses the plain CSS property-name pattern and restricts it to Sass and SCSS stylesheets.
    return CssDumbAwareCompletionContributor.propertyName().and(inScssSassFile());
  }

  private static PsiElementPattern.Capture<PsiElement> scssSpecificPropertyDeclaration() {
    // For example, in `{ col }` the identifier "col" matches. Skipping empty and single-space
    // leaves reaches "{" before it and "}" after it.
    return inScssFile(CssElementTypes.CSS_IDENT)
      .withParent(CssSimpleSelector.class)
      .afterLeafSkipping(or(emptyElement(), spaceElement()), blockEndOrStart())
      .beforeLeafSkipping(or(emptyElement(), spaceElement()), blockEndOrStart())
      .inside(CssBlock.class)
      .andNot(psiElement().inside(SassScssFunctionBodyImpl.class));
  }

  private static PsiElementPattern.Capture<PsiElement> sassSpecificPropertyDeclaration() {
    // Colon tokens and indentation whitespace may be skipped backwards until a leaf that is
    // exactly a newline. For example, "\n" followed by an indent of two spaces and then "col"
    // matches.
    return inSassFile(CssElementTypes.CSS_IDENT)
      .afterLeafSkipping(or(psiElement(SASSTokenTypes.COLON), indent()), newLine())
      .inside(CssBlock.class)
      .andNot(psiElement().inside(SassScssFunctionBodyImpl.class));
  }

  private static PsiElementPattern.Capture<PsiElement> newLine() {
    // The whitespace text must be a single "\n"; "\n  " does not match.
    return psiElement(SASSTokenTypes.WHITE_SPACE).withText("\n");
  }

  private static ElementPattern<PsiElement> indent() {
    // Any Sass whitespace except a lone "\n" counts as indentation, including "\n  ".
    return psiElement(SASSTokenTypes.WHITE_SPACE).withoutText("\n");
  }

  private static PsiElementPattern.Capture<PsiElement> inSassFile(IElementType type) {
    return psiElement(type).inside(psiElement(SASSElementTypes.SASS_STYLESHEET));
  }

  private static PsiElementPattern.Capture<PsiElement> inScssFile(IElementType type) {
    return psiElement(type).inside(psiElement(SCSSElementTypes.SCSS_STYLESHEET));
  }

  private static ElementPattern<PsiElement> blockEndOrStart() {
    // A leaf such as "\n    " qualifies through the newline test, and braces or semicolons qualify
    // by element type.
    return or(psiElement().withText(string().contains("\n")), psiElement().withElementType(BLOCK_START_OR_END_SET));
  }

  private static PsiElementPattern.Capture<PsiElement> spaceElement() {
    // Only a leaf that is exactly one space matches; two spaces are not skipped.
    return psiElement().withText(" ");
  }

  private static PsiElementPattern.Capture<PsiElement> emptyElement() {
    // Matches zero-length leaves so that the skipping patterns can pass over them.
    return psiElement().withText("");
  }

  private static PsiElementPattern.Capture<PsiElement> atKeywords() {
    return inScssSassFile(CssElementTypes.CSS_ATKEYWORD);
  }

  private static PsiElementPattern.Capture<PsiElement> defaultOrGlobalKeyword() {
    return inScssSassFile(CssElementTypes.CSS_IDENT)
      .afterLeaf(psiElement().withSuperParent(2, SassScssVariableDeclaration.class).withText("!"));
  }

  private static PsiElementPattern.Capture<PsiElement> optionalKeyword() {
    return inScssSassFile(CssElementTypes.CSS_IDENT)
      .afterLeafSkipping(StandardPatterns.alwaysFalse(), psiElement().withText("!").withParent(SCSSExtendStatementImpl.class));
  }

  private static PsiElementPattern.Capture<PsiElement> atRootQueryName() {
    // Matches the name part of an at-root query, such as "wi" in `@at-root (wi: media)`.
    // Identifiers inside the query value are excluded, because atRootQueryValue handles them.
    return inScssSassFile(CssElementTypes.CSS_IDENT)
      .withParent(not(psiElement(SCSSElementTypes.SCSS_AT_ROOT_QUERY_VALUE)))
      .withSuperParent(2, psiElement(SCSSElementTypes.SCSS_AT_ROOT_QUERY));
  }

  private static PsiElementPattern.Capture<PsiElement> atRootQueryValue() {
    // Identifiers inside the query value go to AtRootQueryValueProvider.
    return inScssSassFile(CssElementTypes.CSS_IDENT).withParent(psiElement(SCSSElementTypes.SCSS_AT_ROOT_QUERY_VALUE));
  }

  private static PsiElementPattern.Capture<PsiElement> inScssSassFile() {
    // Accepts any element inside either a Sass or an SCSS stylesheet root, whatever its own type.
    return psiElement().inside(StandardPatterns.or(psiElement(SASSElementTypes.SASS_STYLESHEET), psiElement(SCSSElementTypes.SCSS_STYLESHEET)));
  }

  private static PsiElementPattern.Capture<PsiElement> inScssSassFile(IElementType type) {
    return psiElement(type).inside(StandardPatterns.or(psiElement(SASSElementTypes.SASS_STYLESHEET),
                                                       psiElement(SCSSElementTypes.SCSS_STYLESHEET)));
  }
}

// Stands in for the host platform: a plain CSS parser that the SCSS parser extends.
package com.intellij.psi.css.impl.parsing;

import com.intellij.lang.ASTNode;
import com.intellij.lang.PsiBuilder;
import com.intellij.lang.PsiParser;
import com.intellij.lang.WhitespacesBinders;
import com.intellij.psi.css.CssBundle;
import com.intellij.psi.css.impl.CssElementTypes;
import com.intellij.psi.css.impl.util.table.CssPropertyUtil;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.Arrays;
import java.util.List;

/**
 * A file's root holds the stylesheet folded into the lazy stylesheet node; parsing that node gives
 * the stylesheet: the import list, then the ruleset list. Whitespace is skipped by the builder.
 */
public abstract class CssParser2 implements PsiParser {
  protected static final TokenSet SELECTORS_HIERARCHY_TOKENS =
    TokenSet.create(CssElementTypes.CSS_GT, CssElementTypes.CSS_PLUS, CssElementTypes.CSS_TILDA);

  protected PsiBuilder myBuilder;
  /** True while the feature of a media query is parsed as a declaration. */
  protected boolean myIsMediaFeature;

  @Override
  public @NotNull ASTNode parse(@NotNull IElementType root, @NotNull PsiBuilder builder) {
    myBuilder = builder;
    parse(root);
    return builder.getTreeBuilt();
  }

  public void parse(IElementType root) {
    final PsiBuilder.Marker rootMarker = myBuilder.mark();
    final PsiBuilder.Marker stylesheet = myBuilder.mark();
    if (root == getStylesheetLazyElementType()) {
      if (canStartImportList(getTokenType())) {
        final PsiBuilder.Marker importList = createCompositeElement();
        while (canStartImportList(getTokenType()) && parseImport()) {
        }
        importList.done(CssElementTypes.CSS_IMPORT_LIST);
      }
      final PsiBuilder.Marker rulesetList = createCompositeElement();
      parseRulesetList(false);
      rulesetList.done(CssElementTypes.CSS_RULESET_LIST);
      stylesheet.done(getStylesheetElementType());
    }
    else {
      while (!myBuilder.eof()) {
        myBuilder.advanceLexer();
      }
      stylesheet.collapse(getStylesheetLazyElementType());
    }
    stylesheet.setCustomEdgeTokenBinders(WhitespacesBinders.GREEDY_LEFT_BINDER, WhitespacesBinders.GREEDY_RIGHT_BINDER);
    rootMarker.done(root);
  }

  protected abstract IElementType getStylesheetLazyElementType();

  protected abstract IElementType getStylesheetElementType();

  protected abstract TokenSet getCommentTokenTypes();

  // tokens

  public IElementType getTokenType() {
    return myBuilder.getTokenType();
  }

  public @Nullable String getTokenText() {
    return myBuilder.getTokenText();
  }

  protected IElementType lookAhead(int steps) {
    return myBuilder.lookAhead(steps);
  }

  protected IElementType rawLookup(int steps) {
    return myBuilder.rawLookup(steps);
  }

  public boolean isIdent() {
    return isIdent(getTokenType());
  }

  public boolean isIdent(IElementType type) {
    return type == CssElementTypes.CSS_IDENT;
  }

  protected boolean isDone() {
    return myBuilder.eof();
  }

  /** True when whitespace or a comment stands between the previous token and the current one. */
  protected boolean hasWhitespaceBefore() {
    getTokenType();
    final IElementType previous = rawLookup(-1);
    return CssElementTypes.WHITESPACES.contains(previous) || getCommentTokenTypes().contains(previous);
  }

  // markers and errors

  public PsiBuilder.Marker createCompositeElement() {
    return myBuilder.mark();
  }

  /** An empty error element at the current token. */
  protected void createErrorElement(String message) {
    myBuilder.error(message);
  }

  protected void createTermExpectedErrorElement() {
    createErrorElement(CssBundle.message("parsing.error.term.expected"));
  }

  private void addTokenAsError(String message) {
    final PsiBuilder.Marker error = createCompositeElement();
    addToken();
    error.error(message);
  }

  // consuming tokens

  /** Consumes exactly one token. */
  public void addToken() {
    myBuilder.advanceLexer();
  }

  public void addSingleToken() {
    myBuilder.advanceLexer();
  }

  protected void addTokenAndSkipWhitespace() {
    addToken();
  }

  protected boolean addTokenOrError(IElementType type, String what) {
    if (getTokenType() == type) {
      addToken();
      return true;
    }
    createErrorElement(CssBundle.message("parsing.error.expected", what));
    return false;
  }

  protected void addSemicolonOrError() {
    addOrError(CssElementTypes.CSS_SEMICOLON, "parsing.error.semicolon.expected");
  }

  protected void addLParenOrError() {
    addOrError(CssElementTypes.CSS_LPAREN, "parsing.error.opening.parenthesis.expected");
  }

  protected void addRParenOrError() {
    addOrError(CssElementTypes.CSS_RPAREN, "parsing.error.closing.parenthesis.expected");
  }

  private void addOrError(IElementType type, String key) {
    if (getTokenType() == type) {
      addToken();
    }
    else {
      createErrorElement(CssBundle.message(key));
    }
  }

  // the stylesheet

  protected boolean canStartImportList(IElementType tokenType) {
    return tokenType == CssElementTypes.CSS_IMPORT_SYM;
  }

  /** "@import" with its references and media, ending in ";". */
  protected boolean parseImport() {
    if (getTokenType() != CssElementTypes.CSS_IMPORT_SYM) return false;
    final PsiBuilder.Marker importRule = createCompositeElement();
    addToken();
    if (!parseImportReference()) {
      createErrorElement(CssBundle.message("parsing.error.expected", "URI"));
    }
    if (getTokenType() != CssElementTypes.CSS_SEMICOLON && getTokenType() != null) {
      parseMediumList();
    }
    addSemicolonOrError();
    importRule.done(CssElementTypes.CSS_IMPORT);
    return true;
  }

  protected abstract boolean parseImportReference();

  /** A url(...) token, or url( with its content parsed by parseUriContent() and the rest of an unquoted url taken as it is. */
  protected boolean parseUri() {
    final PsiBuilder.Marker uri = createCompositeElement();
    if (getTokenType() == CssElementTypes.CSS_URL) {
      addToken();
    }
    else if (getTokenType() == CssElementTypes.CSS_FUNCTION_TOKEN && "url".equalsIgnoreCase(getTokenText())) {
      addToken();
      addLParenOrError();
      parseUriContent();
      while (!isTermListFinished(getTokenType()) && !hasWhitespaceBefore()) addToken();
      addRParenOrError();
    }
    else {
      uri.drop();
      return false;
    }
    uri.done(CssElementTypes.CSS_URI);
    return true;
  }

  protected abstract boolean parseUriContent();

  private void parseRulesetList(boolean stopOnRBrace) {
    while (!isDone() && !(stopOnRBrace && getTokenType() == CssElementTypes.CSS_RBRACE)) {
      final int offset = myBuilder.getCurrentOffset();
      if (getTokenType() == CssElementTypes.CSS_SEMICOLON) {
        addToken();
      }
      else if (!parseRulesetListItem(stopOnRBrace) && offset == myBuilder.getCurrentOffset()) {
        addTokenAsError(CssBundle.message("parsing.error.unexpected.token"));
      }
    }
  }

  protected boolean parseRulesetListItem(boolean stopOnRBrace) {
    return parseImport() ||
           parseKeyframes() ||
           parseAllSimpleAtRules() ||
           parsePage() ||
           parseDocument() ||
           parseRegion() ||
           parseScope() ||
           parseCounterStyle() ||
           parseSupports() ||
           parseGenericAtRule(true) ||
           parseRuleset();
  }

  // at-rules

  protected boolean parseNamespaceList() {
    return parseAtRule(CssElementTypes.CSS_NAMESPACE_LIST, true, "namespace");
  }

  protected boolean parseAllSimpleAtRules() {
    return parseAtRule(CssElementTypes.CSS_VIEWPORT, false, "viewport", "-ms-viewport") ||
           parseAtRule(CssElementTypes.CSS_GENERIC_AT_RULE, false, "charset", "font-face", "font-feature-values", "property");
  }

  protected boolean parsePage() {
    return parseAtRule(CssElementTypes.CSS_GENERIC_AT_RULE, false, "page");
  }

  protected boolean parseDocument() {
    return parseAtRule(CssElementTypes.CSS_GENERIC_AT_RULE, true, "document", "-moz-document");
  }

  protected boolean parseRegion() {
    return parseAtRule(CssElementTypes.CSS_GENERIC_AT_RULE, true, "region");
  }

  protected boolean parseScope() {
    return parseAtRule(CssElementTypes.CSS_GENERIC_AT_RULE, true, "scope");
  }

  protected boolean parseCounterStyle() {
    return parseAtRule(CssElementTypes.CSS_GENERIC_AT_RULE, false, "counter-style");
  }

  protected boolean parseSupports() {
    return parseAtRule(CssElementTypes.CSS_SUPPORTS, true, "supports");
  }

  /** Any other at-rule; at the top level its block holds rulesets. */
  protected boolean parseGenericAtRule(boolean topLevel) {
    return parseAtRule(CssElementTypes.CSS_GENERIC_AT_RULE, topLevel);
  }

  /**
   * The one routine for the at-rules: the at-keyword (one of the names, or any when none are
   * given), a prelude up to "{" or ";", then a block or ";".
   */
  private boolean parseAtRule(IElementType type, boolean rulesetBlock, String... names) {
    final String text = getTokenText();
    if (getTokenType() != CssElementTypes.CSS_ATKEYWORD ||
        names.length > 0 && !Arrays.asList(names).contains(text.substring(1).toLowerCase())) {
      return false;
    }
    final PsiBuilder.Marker atRule = createCompositeElement();
    addToken();
    while (!isDone() && getTokenType() != CssElementTypes.CSS_LBRACE && getTokenType() != CssElementTypes.CSS_SEMICOLON &&
           getTokenType() != CssElementTypes.CSS_RBRACE) {
      addToken();
    }
    if (getTokenType() == CssElementTypes.CSS_LBRACE) {
      if (rulesetBlock) {
        parseNestedRulesetList();
      }
      else {
        parseDeclarationBlock();
      }
    }
    else {
      addSemicolonOrError();
    }
    atRule.done(type);
    return true;
  }

  protected abstract void parseNestedRulesetList();

  /** "@keyframes name { keyframe rulesets }". */
  protected boolean parseKeyframes() {
    if (getTokenType() != CssElementTypes.CSS_KEYFRAMES_SYM) return false;
    final PsiBuilder.Marker keyframes = createCompositeElement();
    addToken();
    if (isIdent()) {
      addToken();
    }
    else if (!parseCssString()) {
      createErrorElement(CssBundle.message("parsing.error.identifier.expected"));
    }
    if (addTokenOrError(CssElementTypes.CSS_LBRACE, "'{'")) {
      while (!isDone() && getTokenType() != CssElementTypes.CSS_RBRACE) {
        if (getTokenType() == CssElementTypes.CSS_SEMICOLON) {
          addToken();
        }
        else if (!parseKeyframesRuleset()) {
          addTokenAsError(CssBundle.message("parsing.error.unexpected.token"));
        }
      }
      addTokenOrError(CssElementTypes.CSS_RBRACE, "'}'");
    }
    keyframes.done(CssElementTypes.CSS_KEYFRAMES_RULE);
    return true;
  }

  /** "from", "to" or percentages, comma-separated, before a "{" block; nothing is consumed otherwise. */
  protected boolean parseKeyframesRuleset() {
    final PsiBuilder.Marker ruleset = createCompositeElement();
    final PsiBuilder.Marker selectors = createCompositeElement();
    boolean selector = true;
    while (selector) {
      final String text = getTokenText();
      if (getTokenType() == CssElementTypes.CSS_IDENT && ("from".equalsIgnoreCase(text) || "to".equalsIgnoreCase(text))) {
        addToken();
      }
      else if (getTokenType() == CssElementTypes.CSS_NUMBER && myBuilder.rawLookup(1) == CssElementTypes.CSS_PERCENT) {
        addToken();
        addToken();
      }
      else {
        ruleset.rollbackTo();
        return false;
      }
      selector = getTokenType() == CssElementTypes.CSS_COMMA;
      if (selector) addToken();
    }
    if (getTokenType() != CssElementTypes.CSS_LBRACE) {
      ruleset.rollbackTo();
      return false;
    }
    selectors.done(CssElementTypes.CSS_SELECTOR_LIST);
    parseDeclarationBlock();
    ruleset.done(CssElementTypes.CSS_RULESET);
    return true;
  }

  // media

  /** Comma-separated media queries, up to "{" or ";". */
  protected void parseMediumList() {
    final PsiBuilder.Marker list = createCompositeElement();
    do {
      final PsiBuilder.Marker query = createCompositeElement();
      while (!isDone() && !List.of(CssElementTypes.CSS_LBRACE, CssElementTypes.CSS_SEMICOLON, CssElementTypes.CSS_COMMA,
                                   CssElementTypes.CSS_RBRACE).contains(getTokenType())) {
        if (isCustomMediaQueryIdent(true)) {
          addCustomMediaQueryIdent();
        }
        else if (getTokenType() == CssElementTypes.CSS_LPAREN) {
          parseMediaExpression();
        }
        else {
          addToken();
        }
      }
      query.done(CssElementTypes.CSS_MEDIA_QUERY);
    }
    while (getTokenType() == CssElementTypes.CSS_COMMA && addTokenOrError(CssElementTypes.CSS_COMMA, "','"));
    list.done(CssElementTypes.CSS_MEDIA_QUERY_LIST);
  }

  /** "(feature)" or "(feature: value)". */
  private void parseMediaExpression() {
    final PsiBuilder.Marker expression = createCompositeElement();
    addToken();
    myIsMediaFeature = true;
    if (!parseSingleDeclarationInBlock(false, false, false, CssElementTypes.CSS_MEDIA_FEATURE)) {
      createErrorElement(CssBundle.message("parsing.error.media.feature.expected"));
    }
    myIsMediaFeature = false;
    addRParenOrError();
    expression.done(CssElementTypes.CSS_MEDIA_EXPRESSION);
  }

  protected abstract boolean isCustomMediaQueryIdent(boolean insideMediaExpression);

  protected abstract boolean addCustomMediaQueryIdent();

  // rulesets and selectors

  protected boolean isRulesetStart() {
    return isSimpleSelectorStart() || getTokenType() == CssElementTypes.CSS_LBRACKET || SELECTORS_HIERARCHY_TOKENS.contains(getTokenType());
  }

  protected boolean isSimpleSelectorStart() {
    return isIdent() || List.of(CssElementTypes.CSS_ASTERISK, CssElementTypes.CSS_PERIOD, CssElementTypes.CSS_HASH,
                                CssElementTypes.CSS_COLON).contains(getTokenType());
  }

  /** Selectors, then a declaration block. */
  protected boolean parseRuleset() {
    if (!isRulesetStart()) return false;
    final PsiBuilder.Marker ruleset = createCompositeElement();
    parseSelectorList();
    if (!parseDeclarationBlock()) {
      createErrorElement(CssBundle.message("parsing.error.opening.brace.expected"));
    }
    ruleset.done(CssElementTypes.CSS_RULESET);
    return true;
  }

  protected boolean parseSelectorList() {
    final PsiBuilder.Marker list = createCompositeElement();
    boolean result = parseSelector();
    while (getTokenType() == CssElementTypes.CSS_COMMA) {
      addToken();
      if (!parseSelector()) {
        if (!isTrailingCommaInSelectorListAllowed() || getTokenType() != CssElementTypes.CSS_LBRACE) {
          createErrorElement(CssBundle.message("parsing.error.selector.expected"));
        }
        result = false;
        break;
      }
    }
    list.done(CssElementTypes.CSS_SELECTOR_LIST);
    return result;
  }

  protected abstract boolean isTrailingCommaInSelectorListAllowed();

  /** Simple selectors joined by combinators or whitespace. */
  private boolean parseSelector() {
    final PsiBuilder.Marker selector = createCompositeElement();
    boolean parsed = false;
    while (!isDone()) {
      final int offset = myBuilder.getCurrentOffset();
      if (SELECTORS_HIERARCHY_TOKENS.contains(getTokenType())) {
        addToken();
        continue;
      }
      parseSimpleSelector();
      if (offset == myBuilder.getCurrentOffset()) break;
      parsed = true;
    }
    if (parsed) {
      selector.done(CssElementTypes.CSS_SELECTOR);
    }
    else {
      selector.drop();
    }
    return parsed;
  }

  /** An element name or "*", with the suffixes touching it; nothing when none is there. */
  protected void parseSimpleSelector() {
    final PsiBuilder.Marker simpleSelector = createCompositeElement();
    final boolean name = isIdent() || getTokenType() == CssElementTypes.CSS_ASTERISK;
    if (name) addToken();
    if (parseSelectorSuffixList(name) || name) {
      simpleSelector.done(CssElementTypes.CSS_SIMPLE_SELECTOR);
    }
    else {
      simpleSelector.drop();
    }
  }

  /** Ids, classes, pseudo-classes and attributes; after a part, only those touching it. */
  protected boolean parseSelectorSuffixList(boolean afterPart) {
    boolean parsed = false;
    while ((!afterPart && !parsed || !hasWhitespaceBefore()) && (parseIdSelector() || parseClass() || parsePseudo() || parseAttribute())) {
      parsed = true;
    }
    return parsed;
  }

  protected abstract boolean parseIdSelector();

  protected boolean parseClass() {
    if (getTokenType() != CssElementTypes.CSS_PERIOD) return false;
    final PsiBuilder.Marker aClass = createCompositeElement();
    addToken();
    if (!hasWhitespaceBefore() && isIdent()) {
      addToken();
    }
    else {
      createErrorElement(CssBundle.message("parsing.error.identifier.expected"));
    }
    aClass.done(CssElementTypes.CSS_CLASS);
    return true;
  }

  /** ":name", "::name" or ":name(...)". */
  protected boolean parsePseudo() {
    if (getTokenType() != CssElementTypes.CSS_COLON) return false;
    final PsiBuilder.Marker pseudo = createCompositeElement();
    addToken();
    if (getTokenType() == CssElementTypes.CSS_COLON) addToken();
    if (getTokenType() == CssElementTypes.CSS_FUNCTION_TOKEN) {
      addToken();
      addParenthesizedTokens();
    }
    else if (isIdent()) {
      addToken();
    }
    else {
      createErrorElement(CssBundle.message("parsing.error.identifier.expected"));
    }
    pseudo.done(CssElementTypes.CSS_PSEUDO_CLASS);
    return true;
  }

  private boolean parseAttribute() {
    if (getTokenType() != CssElementTypes.CSS_LBRACKET) return false;
    final PsiBuilder.Marker attribute = createCompositeElement();
    addToken();
    while (!isDone() && getTokenType() != CssElementTypes.CSS_RBRACKET && getTokenType() != CssElementTypes.CSS_LBRACE) {
      addToken();
    }
    addTokenOrError(CssElementTypes.CSS_RBRACKET, "']'");
    attribute.done(CssElementTypes.CSS_ATTRIBUTE);
    return true;
  }

  /** "(" and every token up to its matching ")". */
  private void addParenthesizedTokens() {
    addLParenOrError();
    for (int depth = 0; !isDone() && (depth > 0 || getTokenType() != CssElementTypes.CSS_RPAREN); addToken()) {
      if (getTokenType() == CssElementTypes.CSS_LPAREN) depth++;
      if (getTokenType() == CssElementTypes.CSS_RPAREN) depth--;
    }
    addRParenOrError();
  }

  // declarations

  /** "{", declarations and nested items separated by ";", then "}"; false when no "{" is there. */
  protected boolean parseDeclarationBlock() {
    if (getTokenType() != CssElementTypes.CSS_LBRACE) return false;
    final PsiBuilder.Marker block = createCompositeElement();
    addToken();
    while (!isDone() && getTokenType() != CssElementTypes.CSS_RBRACE) {
      if (getTokenType() == CssElementTypes.CSS_SEMICOLON) {
        addToken();
        continue;
      }
      final int offset = myBuilder.getCurrentOffset();
      parseSingleDeclarationInBlock(false, false);
      if (offset == myBuilder.getCurrentOffset()) {
        addTokenAsError(CssBundle.message("parsing.error.unexpected.token"));
      }
      else if (isSemicolonRequired() && getTokenType() != CssElementTypes.CSS_SEMICOLON && getTokenType() != CssElementTypes.CSS_RBRACE) {
        createErrorElement(CssBundle.message("parsing.error.semicolon.expected"));
      }
    }
    addTokenOrError(CssElementTypes.CSS_RBRACE, "'}'");
    block.done(CssElementTypes.CSS_DECLARATION_BLOCK);
    return true;
  }

  protected boolean isSemicolonRequired() {
    return true;
  }

  protected boolean parseSingleDeclarationInBlock(boolean withPageMarginRules, boolean inlineCss) {
    return parseSingleDeclarationInBlock(withPageMarginRules, inlineCss, true, CssElementTypes.CSS_DECLARATION);
  }

  /** "name: value [!important]"; without a colon only a value-less name, when no value is required. */
  protected boolean parseSingleDeclarationInBlock(boolean withPageMarginRules,
                                                  boolean inlineCss,
                                                  boolean requirePropertyValue,
                                                  @NotNull IElementType elementType) {
    if (!isIdent()) return false;
    final PsiBuilder.Marker declaration = createCompositeElement();
    final String name = getTokenText();
    parsePropertyOfDeclaration();
    if (getTokenType() == CssElementTypes.CSS_COLON) {
      addToken();
      if (name.toLowerCase().endsWith("filter")) {
        parseFilterTermList();
      }
      else {
        final int offset = myBuilder.getCurrentOffset();
        parseTermList(true);
        if (requirePropertyValue && offset == myBuilder.getCurrentOffset()) createTermExpectedErrorElement();
      }
      if (getTokenType() == CssElementTypes.CSS_IMPORTANT) addToken();
    }
    else if (requirePropertyValue) {
      addTokenOrError(CssElementTypes.CSS_COLON, "':'");
    }
    declaration.done(elementType);
    return true;
  }

  protected abstract void parsePropertyOfDeclaration();

  /** The old filter syntax, as in "progid:Name(key=value)". */
  protected void parseFilterTermList() {
    parseTermList(false, true);
  }

  // values

  public boolean parseTermList(boolean strict, IElementType... stopElements) {
    return parseTermList(strict, false, stopElements);
  }

  /**
   * Terms separated by whitespace, "," or "/", up to a stop element or the end of the value. An
   * unknown token ends a lax list; a strict one marks an error before it and goes on. True when at
   * least one term was parsed and none failed.
   */
  protected boolean parseTermList(boolean strict, boolean nameValuePairSyntax, IElementType... stopElements) {
    final PsiBuilder.Marker list = createCompositeElement();
    boolean parsed = false;
    boolean failed = false;
    while (!isDone() && !Arrays.asList(stopElements).contains(getTokenType()) && !isTermListFinished(getTokenType())) {
      if (getTokenType() == CssElementTypes.CSS_COMMA || getTokenType() == CssElementTypes.CSS_SLASH ||
          nameValuePairSyntax && getTokenType() == CssElementTypes.CSS_EQ) {
        addToken();
      }
      else if (_parseTerm(strict, nameValuePairSyntax)) {
        parsed = true;
      }
      else if (getTokenType() == CssElementTypes.CSS_IMPORTANT) {
        break;
      }
      else {
        failed = true;
        if (!strict || isTermListFinished(getTokenType())) break;
        createErrorElement(CssBundle.message("parsing.error.unexpected.term"));
        addToken();
      }
    }
    if (parsed || failed) {
      list.done(CssElementTypes.CSS_TERM_LIST);
    }
    else {
      list.drop();
    }
    return parsed && !failed;
  }

  protected boolean isTermListFinished(IElementType type) {
    return type == null || List.of(CssElementTypes.CSS_SEMICOLON, CssElementTypes.CSS_RBRACE, CssElementTypes.CSS_RPAREN,
                                   CssElementTypes.CSS_RBRACKET).contains(type);
  }

  /** A function, string, URI, number (with a touching "%"), identifier, color or unicode range. */
  protected boolean _parseTerm(boolean strict, boolean nameValuePairSyntax) {
    final PsiBuilder.Marker term = createCompositeElement();
    final IElementType type = getTokenType();
    if (parseUri() || parseFunction(strict) || parseCssString()) {
      // parsed
    }
    else if (type == CssElementTypes.CSS_NUMBER) {
      addToken();
      if (getTokenType() == CssElementTypes.CSS_PERCENT && !hasWhitespaceBefore()) addToken();
    }
    else if (isIdent() || type == CssElementTypes.CSS_HASH || type == CssElementTypes.CSS_UNICODE_RANGE) {
      addToken();
    }
    else {
      term.drop();
      return false;
    }
    term.done(CssElementTypes.CSS_TERM);
    return true;
  }

  public abstract boolean parseFunction(boolean strict);

  protected abstract boolean parseCssString();

  protected abstract CssMathParser getMathParser();

  /** calc() and its vendor forms, whose content the math parser reads. */
  protected boolean parseFunctionAcceptingMathExpressions() {
    if (getTokenType() != CssElementTypes.CSS_FUNCTION_TOKEN ||
        !"calc".equalsIgnoreCase(CssPropertyUtil.getElementNameWithoutVendorPrefix(getTokenText()))) {
      return false;
    }
    final PsiBuilder.Marker function = createCompositeElement();
    addToken();
    addLParenOrError();
    final PsiBuilder.Marker expression = createCompositeElement();
    if (!getMathParser().parse()) {
      createErrorElement(CssBundle.message("parsing.error.expression.expected"));
    }
    expression.done(CssElementTypes.CSS_TERM_LIST);
    addRParenOrError();
    function.done(CssElementTypes.CSS_FUNCTION);
    return true;
  }

  /** attr(...), whose arguments are taken as they come. */
  protected boolean parseAttrFunction() {
    if (getTokenType() != CssElementTypes.CSS_FUNCTION_TOKEN || !"attr".equalsIgnoreCase(getTokenText())) return false;
    final PsiBuilder.Marker function = createCompositeElement();
    addToken();
    addParenthesizedTokens();
    function.done(CssElementTypes.CSS_FUNCTION);
    return true;
  }
}

// Stands in for the host platform: a plain parser base for CSS preprocessors whose blocks are indented lines.
package com.intellij.psi.css.impl.parsing;

import com.intellij.lang.ASTNode;
import com.intellij.lang.PsiBuilder;
import com.intellij.lang.PsiParser;
import com.intellij.lang.WhitespacesAndCommentsBinder;
import com.intellij.psi.css.CssBundle;
import com.intellij.psi.css.impl.CssElementTypes;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.List;

/**
 * A line's indent is the length of its INDENT token. A block is the lines after its opener that
 * are indented deeper than the opener's line. The line state is read from the tokens around the
 * current one, so a marker's rollback restores it with the position.
 */
public abstract class IndentPreprocessorParser implements PsiParser {
  /** A folded block's left edge: after the line break that ends its opener, so it keeps its first indent and comments. */
  protected static final WhitespacesAndCommentsBinder COMMENTS_AND_INDENT_BEFORE_BINDER = (tokens, atStreamEdge, getter) -> {
    for (int i = 0; i < tokens.size(); i++) {
      if (getter.get(i).toString().contains("\n")) return i + 1;
    }
    return 0;
  };
  /** A folded block's right edge: before the line break, so a comment that ends its last line stays inside. */
  protected static final WhitespacesAndCommentsBinder WHITE_SPACES_AFTER_BINDER = (tokens, atStreamEdge, getter) -> {
    for (int i = 0; i < tokens.size(); i++) {
      if (getter.get(i).toString().contains("\n")) return i;
    }
    return tokens.size();
  };
  /** A left edge before the comments, after the whitespace. */
  protected static final WhitespacesAndCommentsBinder COMMENTS_BEFORE_BINDER = (tokens, atStreamEdge, getter) -> {
    for (int i = 0; i < tokens.size(); i++) {
      if (!getter.get(i).toString().isBlank()) return i;
    }
    return tokens.size();
  };

  protected PsiBuilder myBuilder;

  @Override
  public @NotNull ASTNode parse(@NotNull IElementType root, @NotNull PsiBuilder builder) {
    myBuilder = builder;
    parseRoot(root);
    return builder.getTreeBuilt();
  }

  protected abstract void parseRoot(IElementType root);

  protected abstract IElementType getIndentElementType();

  protected abstract IElementType getEolElementType();

  protected abstract TokenSet getComments();

  protected abstract PreprocessorTokenTypeProvider getTokenTypeProvider();

  // tokens and lines

  public IElementType getTokenType() {
    return myBuilder.getTokenType();
  }

  protected String getTokenText() {
    return myBuilder.getTokenText();
  }

  protected boolean currentTokenIn(IElementType... types) {
    return tokenIn(getTokenType(), types);
  }

  protected boolean currentTokenIn(TokenSet types) {
    return types.contains(getTokenType());
  }

  protected static boolean tokenIn(IElementType type, IElementType... types) {
    return type != null && List.of(types).contains(type);
  }

  protected IElementType lookAhead(int steps) {
    return myBuilder.lookAhead(steps);
  }

  protected IElementType rawLookup(int steps) {
    return myBuilder.rawLookup(steps);
  }

  public boolean eof() {
    return myBuilder.eof();
  }

  private boolean isSkipped(IElementType type) {
    return getTokenTypeProvider().getWhitespaceTokens().contains(type) || getComments().contains(type);
  }

  protected boolean hasWhitespaceBefore() {
    getTokenType();
    return isSkipped(rawLookup(-1));
  }

  /** True when the current token is the first of its line. */
  public boolean isNewLine() {
    getTokenType();
    for (int i = -1; ; i--) {
      final IElementType type = rawLookup(i);
      if (type == null || type == getEolElementType()) return true;
      if (!isSkipped(type)) return false;
    }
  }

  /** The indent of the current token's line; -1 at the end. */
  protected int getCurrentIndent() {
    if (eof()) return -1;
    int start = -1;
    while (rawLookup(start) != null && rawLookup(start) != getEolElementType()) start--;
    return rawLookup(start + 1) == getIndentElementType() ? myBuilder.rawTokenTypeStart(start + 2) - myBuilder.rawTokenTypeStart(start + 1) : 0;
  }

  /** The indent is read from the tokens, so a reparse that starts with its line's indent needs nothing more. */
  protected void recalculateCurrentIndent() {
  }

  // advancing, markers and errors

  public void advance() {
    myBuilder.advanceLexer();
  }

  public PsiBuilder.Marker mark() {
    return myBuilder.mark();
  }

  /** A marker that the parser may roll back to; the line state comes back with the position. */
  protected PsiBuilder.Marker mark(boolean rollbackable) {
    return mark();
  }

  protected void done(PsiBuilder.Marker marker, IElementType type) {
    marker.done(type);
  }

  protected void drop(PsiBuilder.Marker marker) {
    marker.drop();
  }

  protected void rollbackTo(PsiBuilder.Marker marker) {
    marker.rollbackTo();
  }

  protected void collapse(PsiBuilder.Marker marker, IElementType type) {
    marker.collapse(type);
  }

  /** An empty error element at the current token. */
  public void error(String message) {
    myBuilder.error(message);
  }

  /** The rest of the line, as one error element. */
  protected void errorUntilEol(String message) {
    final PsiBuilder.Marker error = mark();
    advanceUntilEol();
    error.error(message);
  }

  protected void errorUntilEof() {
    final PsiBuilder.Marker error = mark();
    while (!eof()) advance();
    error.error(CssBundle.message("parsing.error.unexpected.terms"));
  }

  protected void expectEolOrEof() {
    if (!eof() && !isNewLine()) errorUntilEol(CssBundle.message("parsing.error.unexpected.terms"));
  }

  protected boolean expect(IElementType type, String message) {
    if (currentTokenIn(type)) {
      advance();
      return true;
    }
    error(message);
    return false;
  }

  protected void advanceUntilEol() {
    while (!eof() && !isNewLine()) advance();
  }

  protected void advanceUntil(TokenSet types) {
    while (!eof() && !currentTokenIn(types)) advance();
  }

  public abstract void advanceUntil(IElementType... types);

  public abstract void addToken();

  public abstract void addSingleToken();

  public abstract PsiBuilder.Marker createCompositeElement();

  // names

  public abstract boolean isIdent();

  public abstract boolean addIdentOrError();

  protected abstract TokenSet getPossibleIdentifiers();

  protected abstract boolean isInterpolation();

  public abstract boolean parseInterpolation();

  protected abstract IElementType getInterpolationPrefixToken();

  protected abstract IElementType getInterpolationSuffixToken();

  protected boolean parseIdentOrInterpolation() {
    return isInterpolation() ? parseInterpolation() : parseIdent();
  }

  protected boolean parseIdent() {
    if (!currentTokenIn(getPossibleIdentifiers())) return false;
    advance();
    return true;
  }

  /** The identifier parts, numbers, minus signs and interpolations touching the previous token. */
  private void parseGluedParts() {
    while (!eof() && !isNewLine() && !hasWhitespaceBefore()) {
      if (currentTokenIn(CssElementTypes.CSS_NUMBER, CssElementTypes.CSS_MINUS)) {
        advance();
      }
      else if (!parseIdentOrInterpolation()) {
        break;
      }
    }
  }

  // selectors

  protected abstract List<IElementType> getSelectorPrefixTokenTypes();

  protected abstract IElementType getMultiplyToken();

  protected abstract boolean parseSelectorSuffix();

  protected abstract boolean selectorsCouldBeInANewLine(int lineIndent);

  protected abstract boolean ruleCouldContainBraces();

  /** The name parts touching a selector prefix such as "&". */
  protected boolean parseIdentMergedToAmpersand() {
    return false;
  }

  protected boolean isIdSelectorStart() {
    return currentTokenIn(CssElementTypes.CSS_HASH);
  }

  /** Selectors, then the lines of the block below them. */
  protected boolean parseRuleset(int parentIndent) {
    final int indent = getCurrentIndent();
    final PsiBuilder.Marker ruleset = mark();
    if (!parseSelectorList(parentIndent)) {
      rollbackTo(ruleset);
      return false;
    }
    expectEolOrEof();
    parseDeclarationBlock(indent);
    done(ruleset, CssElementTypes.CSS_RULESET);
    return true;
  }

  protected boolean parseSelectorList(int parentIndent) {
    return parseSelectorList(parentIndent, true, true);
  }

  /**
   * Comma-separated selectors. With multiLine, a selector after a comma may start the next line
   * if that line is indented deeper than parentIndent. False when no selector is there.
   */
  protected boolean parseSelectorList(int parentIndent, boolean multiLine, boolean reportErrors) {
    final PsiBuilder.Marker list = mark();
    if (!parseSelector()) {
      drop(list);
      return false;
    }
    while (!eof()) {
      if (!isNewLine() && currentTokenIn(CssElementTypes.CSS_COMMA)) {
        advance();
        if ((!isNewLine() || multiLine && getCurrentIndent() > parentIndent) && parseSelector()) continue;
        if (reportErrors) error(CssBundle.message("parsing.error.selector.expected"));
        break;
      }
      if (!isNewLine() || !selectorsCouldBeInANewLine(parentIndent) || !parseSelector()) break;
    }
    done(list, CssElementTypes.CSS_SELECTOR_LIST);
    return true;
  }

  /** Simple selectors on one line, joined by whitespace or combinators; a combinator may lead. */
  private boolean parseSelector() {
    final PsiBuilder.Marker selector = mark();
    boolean parsed = false;
    while (!eof() && (!parsed || !isNewLine())) {
      if (currentTokenIn(CssElementTypes.CSS_GT, CssElementTypes.CSS_PLUS, CssElementTypes.CSS_TILDA)) {
        advance();
      }
      else if (ruleCouldContainBraces() && currentTokenIn(CssElementTypes.CSS_LBRACE) || !parseSimpleSelector()) {
        break;
      }
      else {
        parsed = true;
      }
    }
    if (parsed) {
      done(selector, CssElementTypes.CSS_SELECTOR);
    }
    else {
      drop(selector);
    }
    return parsed;
  }

  private boolean parseSimpleSelector() {
    final PsiBuilder.Marker simpleSelector = mark();
    boolean parsed = true;
    if (getSelectorPrefixTokenTypes().contains(getTokenType())) {
      advance();
      parseIdentMergedToAmpersand();
    }
    else if (currentTokenIn(getMultiplyToken()) || parseIdentOrInterpolation()) {
      if (currentTokenIn(getMultiplyToken())) advance();
      parseGluedParts();
    }
    else {
      parsed = false;
    }
    while (!eof() && (!parsed || !isNewLine() && !hasWhitespaceBefore()) && parseSelectorSuffix()) {
      parsed = true;
    }
    if (parsed) {
      done(simpleSelector, CssElementTypes.CSS_SIMPLE_SELECTOR);
    }
    else {
      drop(simpleSelector);
    }
    return parsed;
  }

  protected boolean parseClass() {
    if (!currentTokenIn(CssElementTypes.CSS_PERIOD)) return false;
    final PsiBuilder.Marker aClass = mark();
    advance();
    if (!isNewLine() && !hasWhitespaceBefore() && parseIdentOrInterpolation()) {
      parseGluedParts();
    }
    else {
      error(CssBundle.message("parsing.error.identifier.expected"));
    }
    done(aClass, CssElementTypes.CSS_CLASS);
    return true;
  }

  protected boolean parseIdSelector() {
    if (!isIdSelectorStart()) return false;
    final PsiBuilder.Marker idSelector = mark();
    advance();
    parseGluedParts();
    done(idSelector, CssElementTypes.CSS_ID_SELECTOR);
    return true;
  }

  /** ":name", "::name" or ":name(...)". */
  protected boolean parsePseudo() {
    if (!currentTokenIn(CssElementTypes.CSS_COLON)) return false;
    final PsiBuilder.Marker pseudo = mark();
    advance();
    if (!isNewLine() && currentTokenIn(CssElementTypes.CSS_COLON)) advance();
    if (!isNewLine() && currentTokenIn(CssElementTypes.CSS_FUNCTION_TOKEN)) {
      advance();
      parseParenthesizedTokens();
    }
    else if (isNewLine() || !parseIdentOrInterpolation()) {
      error(CssBundle.message("parsing.error.identifier.expected"));
    }
    done(pseudo, CssElementTypes.CSS_PSEUDO_CLASS);
    return true;
  }

  protected boolean parseAttribute() {
    if (!currentTokenIn(CssElementTypes.CSS_LBRACKET)) return false;
    final PsiBuilder.Marker attribute = mark();
    advance();
    while (!eof() && !isNewLine() && !currentTokenIn(CssElementTypes.CSS_RBRACKET)) advance();
    expect(CssElementTypes.CSS_RBRACKET, CssBundle.message("parsing.error.expected", "']'"));
    done(attribute, CssElementTypes.CSS_ATTRIBUTE);
    return true;
  }

  /** "(" and the tokens of the line up to its matching ")". */
  private void parseParenthesizedTokens() {
    expect(CssElementTypes.CSS_LPAREN, CssBundle.message("parsing.error.opening.parenthesis.expected"));
    for (int depth = 0; !eof() && !isNewLine() && (depth > 0 || !currentTokenIn(CssElementTypes.CSS_RPAREN)); advance()) {
      if (currentTokenIn(CssElementTypes.CSS_LPAREN)) depth++;
      if (currentTokenIn(CssElementTypes.CSS_RPAREN)) depth--;
    }
    parseRightParenthesis();
  }

  /** "from", "to" or percentages, comma-separated on one line, then a block; nothing is consumed otherwise. */
  protected boolean parseKeyframesRuleset(int parentIndent) {
    final int indent = getCurrentIndent();
    final PsiBuilder.Marker ruleset = mark();
    final PsiBuilder.Marker selectors = mark();
    do {
      if (currentTokenIn(CssElementTypes.CSS_IDENT) && List.of("from", "to").contains(getTokenText().toLowerCase())) {
        advance();
      }
      else if (currentTokenIn(CssElementTypes.CSS_NUMBER) && rawLookup(1) == CssElementTypes.CSS_PERCENT) {
        advance();
        advance();
      }
      else {
        rollbackTo(ruleset);
        return false;
      }
    }
    while (!isNewLine() && currentTokenIn(CssElementTypes.CSS_COMMA) && expect(CssElementTypes.CSS_COMMA, ""));
    done(selectors, CssElementTypes.CSS_SELECTOR_LIST);
    expectEolOrEof();
    parseDeclarationBlock(indent);
    done(ruleset, CssElementTypes.CSS_RULESET);
    return true;
  }

  // blocks and at-rules

  protected abstract void parseDeclarationBlock(int parentIndent);

  protected abstract boolean parseDeclaration();

  protected abstract boolean parsePropertyRuleset();

  protected abstract boolean parseInclude();

  protected abstract boolean parseMediaExpression();

  /** "@import" with comma-separated strings, URIs or bare paths, and media on the rest of the line. */
  protected boolean parseImport() {
    if (!currentTokenIn(CssElementTypes.CSS_IMPORT_SYM)) return false;
    final PsiBuilder.Marker importRule = mark();
    do {
      advance();
      if (eof() || isNewLine()) {
        error(CssBundle.message("parsing.error.expected", "URI"));
      }
      else if (!parseImportDestination()) {
        final PsiBuilder.Marker path = mark();
        do {
          advance();
        }
        while (!eof() && !isNewLine() && !hasWhitespaceBefore() && !currentTokenIn(CssElementTypes.CSS_COMMA));
        done(path, CssElementTypes.CSS_URI);
      }
    }
    while (!eof() && !isNewLine() && currentTokenIn(CssElementTypes.CSS_COMMA));
    advanceUntilEol();
    done(importRule, CssElementTypes.CSS_IMPORT);
    return true;
  }

  /** A string or a URI. */
  protected boolean parseImportDestination() {
    if (parseString(false)) return true;
    final PsiBuilder.Marker uri = mark();
    if (currentTokenIn(CssElementTypes.CSS_URL)) {
      advance();
    }
    else if (currentTokenIn(CssElementTypes.CSS_FUNCTION_TOKEN) && "url".equalsIgnoreCase(getTokenText())) {
      advance();
      parseParenthesizedTokens();
    }
    else {
      drop(uri);
      return false;
    }
    done(uri, CssElementTypes.CSS_URI);
    return true;
  }

  protected boolean parseCharset() {
    return parseAtRule(CssElementTypes.CSS_GENERIC_AT_RULE, "charset");
  }

  protected boolean parseNamespace() {
    return parseAtRule(CssElementTypes.CSS_GENERIC_AT_RULE, "namespace");
  }

  protected boolean parsePage() {
    return parseAtRule(CssElementTypes.CSS_GENERIC_AT_RULE, "page");
  }

  protected boolean parseCounterStyle() {
    return parseAtRule(CssElementTypes.CSS_GENERIC_AT_RULE, "counter-style");
  }

  protected boolean parseDocument() {
    return parseAtRule(CssElementTypes.CSS_GENERIC_AT_RULE, "(-moz-)?document");
  }

  protected boolean parseRegion() {
    return parseAtRule(CssElementTypes.CSS_GENERIC_AT_RULE, "region");
  }

  protected boolean parseScopeRule() {
    return parseAtRule(CssElementTypes.CSS_GENERIC_AT_RULE, "scope");
  }

  protected boolean parseSupports() {
    return parseAtRule(CssElementTypes.CSS_SUPPORTS, "supports");
  }

  protected boolean parseFontFace() {
    return parseAtRule(CssElementTypes.CSS_GENERIC_AT_RULE, "font-face");
  }

  protected boolean parseViewPort() {
    return parseAtRule(CssElementTypes.CSS_VIEWPORT, "(-ms-)?viewport");
  }

  protected boolean parsePageMarginRules() {
    return parseAtRule(CssElementTypes.CSS_GENERIC_AT_RULE, "(top|bottom)-(left|center|right)(-corner)?|(left|right)-(top|middle|bottom)");
  }

  protected boolean parseRulesetMedia() {
    return currentTokenIn(CssElementTypes.CSS_MEDIA_SYM) && parseAtRuleBody(CssElementTypes.CSS_MEDIA);
  }

  /** The one routine for the at-rules whose name matches the pattern. */
  private boolean parseAtRule(IElementType type, String namePattern) {
    return currentTokenIn(CssElementTypes.CSS_ATKEYWORD) && getTokenText().substring(1).toLowerCase().matches(namePattern) &&
           parseAtRuleBody(type);
  }

  /** The at-keyword, a prelude to the end of the line (media conditions parsed), then a block. */
  private boolean parseAtRuleBody(IElementType type) {
    final int indent = getCurrentIndent();
    final PsiBuilder.Marker atRule = mark();
    advance();
    final PsiBuilder.Marker prelude = mark();
    while (!eof() && !isNewLine()) {
      if (type != CssElementTypes.CSS_MEDIA || !parseMediaExpression()) advance();
    }
    if (type == CssElementTypes.CSS_MEDIA) {
      done(prelude, CssElementTypes.CSS_MEDIA_QUERY_LIST);
    }
    else {
      drop(prelude);
    }
    parseDeclarationBlock(indent);
    done(atRule, type);
    return true;
  }

  // arguments and parameters

  protected abstract boolean parseArgument();

  protected abstract boolean parseParameter();

  protected abstract boolean isTrailingCommaInParamsAllowed();

  protected abstract @Nullable IElementType getParameterListElementType();

  /** "(" arguments ")"; false when no "(" is there. */
  protected boolean parseArgumentList() {
    return parseList(null, "parsing.error.invalid.argument", true);
  }

  /** "(" parameters ")", the parameters in the parameter-list node; false when no "(" is there. */
  protected boolean parseParameterList() {
    return parseList(getParameterListElementType(), "parsing.error.invalid.parameter", false);
  }

  private boolean parseList(@Nullable IElementType listType, String errorKey, boolean arguments) {
    if (isNewLine() || !currentTokenIn(CssElementTypes.CSS_LPAREN)) return false;
    advance();
    final PsiBuilder.Marker list = mark();
    boolean first = true;
    while (!eof() && !isNewLine() && !currentTokenIn(CssElementTypes.CSS_RPAREN)) {
      if (!first && !expect(CssElementTypes.CSS_COMMA, CssBundle.message("parsing.error.expected", "','"))) break;
      if (!first && currentTokenIn(CssElementTypes.CSS_RPAREN) && isTrailingCommaInParamsAllowed()) break;
      first = false;
      if (!(arguments ? parseArgument() : parseParameter())) {
        final PsiBuilder.Marker error = mark();
        while (!eof() && !isNewLine() && !currentTokenIn(CssElementTypes.CSS_COMMA, CssElementTypes.CSS_RPAREN)) advance();
        error.error(CssBundle.message(errorKey));
      }
    }
    if (listType != null) {
      done(list, listType);
    }
    else {
      drop(list);
    }
    parseRightParenthesis();
    return true;
  }

  protected void parseRightParenthesis() {
    if (!isNewLine() && currentTokenIn(CssElementTypes.CSS_RPAREN)) {
      advance();
    }
    else {
      error(CssBundle.message("parsing.error.closing.parenthesis.expected"));
    }
  }

  // values

  protected abstract boolean parseExpression();

  protected abstract boolean parseMap();

  public abstract boolean parseFunction(boolean strict);

  protected boolean isTermListFinished() {
    return eof() || isNewLine() || currentTokenIn(CssElementTypes.CSS_RPAREN, getInterpolationSuffixToken()) ||
           ruleCouldContainBraces() && currentTokenIn(CssElementTypes.CSS_LBRACE);
  }

  /** A value: a strict term list. */
  protected boolean parseTermList() {
    return parseTermList(true, false);
  }

  protected boolean parseTermList(boolean strict, IElementType... stopElements) {
    return parseTermList(strict, false, stopElements);
  }

  /**
   * Comma-separated terms up to a stop element, "!important" or the end of the value. An unknown
   * token ends a lax list; a strict one marks an error before it and goes on. On a failure with
   * rollbackOnError nothing is consumed. True when a term was parsed and, in a lax list, none failed.
   */
  protected boolean parseTermList(boolean strict, boolean rollbackOnError, IElementType... stopElements) {
    final PsiBuilder.Marker list = mark(true);
    boolean parsed = false;
    boolean failed = false;
    while (!isTermListFinished() && !currentTokenIn(stopElements)) {
      if (currentTokenIn(CssElementTypes.CSS_COMMA)) {
        advance();
      }
      else if (parseTerm()) {
        parsed = true;
      }
      else if (currentTokenIn(CssElementTypes.CSS_IMPORTANT)) {
        break;
      }
      else {
        failed = true;
        if (!strict || isTermListFinished()) break;
        error(CssBundle.message("parsing.error.unexpected.term"));
        advance();
      }
    }
    if (failed && rollbackOnError) {
      rollbackTo(list);
      return false;
    }
    if (parsed || failed) {
      done(list, CssElementTypes.CSS_TERM_LIST);
    }
    else {
      drop(list);
    }
    return parsed && (strict || !failed);
  }

  /** One expression, as a term. */
  protected boolean parseTerm() {
    final PsiBuilder.Marker term = mark();
    if (!parseExpression()) {
      drop(term);
      return false;
    }
    done(term, CssElementTypes.CSS_TERM);
    return true;
  }

  /** "(" a term list ")". */
  protected boolean parseParenthesis() {
    if (!currentTokenIn(CssElementTypes.CSS_LPAREN)) return false;
    advance();
    parseTermList(false, CssElementTypes.CSS_RPAREN);
    parseRightParenthesis();
    return true;
  }

  /** A number, with a "%" touching it. */
  protected boolean parseNumber() {
    if (!currentTokenIn(CssElementTypes.CSS_NUMBER)) return false;
    advance();
    if (currentTokenIn(CssElementTypes.CSS_PERCENT) && !hasWhitespaceBefore() && !isNewLine()) advance();
    return true;
  }

  /** The old "expression(...)" value. */
  protected boolean parseCssExpression() {
    if (!currentTokenIn(CssElementTypes.CSS_FUNCTION_TOKEN) || !"expression".equalsIgnoreCase(getTokenText())) return false;
    final PsiBuilder.Marker function = mark();
    advance();
    parseParenthesizedTokens();
    done(function, CssElementTypes.CSS_FUNCTION);
    return true;
  }

  /** String parts and the interpolations touching them, as one string; interpolation is an error unless allowed. */
  protected boolean parseString(boolean withInterpolation) {
    if (!currentTokenIn(CssElementTypes.CSS_STRING_TOKEN)) return false;
    final PsiBuilder.Marker string = mark();
    advance();
    while (!eof() && !isNewLine() && !hasWhitespaceBefore()) {
      if (currentTokenIn(CssElementTypes.CSS_STRING_TOKEN)) {
        advance();
      }
      else if (currentTokenIn(getInterpolationPrefixToken())) {
        final PsiBuilder.Marker interpolation = mark();
        parseInterpolation();
        if (withInterpolation) {
          drop(interpolation);
        }
        else {
          interpolation.error(CssBundle.message("parsing.error.unexpected.interpolation"));
        }
      }
      else {
        break;
      }
    }
    done(string, CssElementTypes.CSS_STRING);
    return true;
  }
}

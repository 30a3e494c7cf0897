package org.jetbrains.plugins.scss.parser;

import com.intellij.lang.PsiBuilder;
import com.intellij.openapi.util.Pair;
import com.intellij.psi.css.CssBundle;
import com.intellij.psi.css.impl.CssElementTypes;
import com.intellij.psi.css.impl.parsing.CssBlockSkipper;
import com.intellij.psi.css.impl.parsing.CssMathParser;
import com.intellij.psi.css.impl.parsing.CssParser2;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;
import com.intellij.util.Function;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.sass.SASSBundle;
import org.jetbrains.plugins.sass.psi.SASSElementTypes;
import org.jetbrains.plugins.scss.SCSSElementTypes;
import org.jetbrains.plugins.scss.lexer.SCSSTokenTypes;

/**
 * Recursive-descent SCSS parser on top of CssParser2. Every helper works on the inherited
 * myBuilder and its current token. Helpers named parseX return false without consuming anything
 * when the current token cannot start X. Once they start, they report problems as error elements
 * and go on parsing instead of failing.
 */
public class SCSSParser extends CssParser2 {
  /**
   * Operator sets, one per precedence level of the expression chain. From loosest to tightest the
   * levels are: comparison (this set), ==, or, and, additive, multiplicative, and modulo. Each
   * level's operands are parsed by the next tighter level.
   */
  public static final TokenSet COMPARING_OPS = TokenSet.create(CssElementTypes.CSS_EQ, CssElementTypes.CSS_GT, SCSSTokenTypes.EQQ, SCSSTokenTypes.NEQ, SCSSTokenTypes.GE, SCSSTokenTypes.LT, SCSSTokenTypes.LE);
  public static final TokenSet ADD_OPS = TokenSet.create(CssElementTypes.CSS_MINUS, CssElementTypes.CSS_PLUS);
  public static final TokenSet AND_OPS = TokenSet.create(SCSSTokenTypes.AND);
  public static final TokenSet OR_OPS = TokenSet.create(SCSSTokenTypes.OR);
  public static final TokenSet EQEQ_OPS = TokenSet.create(SCSSTokenTypes.EQQ);
  /**
   * Multiplicative level. It sits above MODULO_OPS, so in `a * b % c` the `b % c` part is grouped
   * first.
   */
  public static final TokenSet MULT_OPS = TokenSet.create(CssElementTypes.CSS_ASTERISK, CssElementTypes.CSS_SLASH);
  /**
   * Tightest operator level. Its operands come directly from parseTermInner.
   */
  private static final TokenSet MODULO_OPS = TokenSet.create(CssElementTypes.CSS_PERCENT);
  private boolean blockDeclarationSeen;
  /**
   * Enabled only while parseVariableValue runs, so that parseTermInner accepts `!important` as a
   * term inside variable values. It is saved and restored around each use so nested values see the
   * right setting.
   */
  private boolean allowImportantInTermList = false;
  /**
   * When true, function bodies are skipped and collapsed into a single SCSS_FUNCTION_BODY element
   * instead of being parsed. parse() clears it to parse such a body on its own.
   */
  private boolean mySkipFunctionBody = true;
  /**
   * While true, _parseTerm does not treat `$name:` as a variable declaration. parseMapEntry and
   * addCustomMediaQueryIdent set it, because there a colon separates a key or feature from its
   * value. Both clear it on every path out.
   */
  private boolean variableDeclarationsProhibited = false;
  /**
   * Shared instance handed to the base parser through getMathParser. It receives this parser so
   * math expressions can call back into SCSS term parsing.
   */
  private final ScssMathParser myMathParser = new ScssMathParser(this);
  /**
   * Set only for the duration of parseFilterTermList. While it is set, a failed non-strict term
   * list keeps what it consumed instead of rolling back.
   */
  private boolean isInFilter = false;

  @Override
  public void parse(final IElementType root) {
    if (root == SCSSElementTypes.SCSS_FUNCTION_BODY) {
      final PsiBuilder.Marker rootMarker = myBuilder.mark();
      mySkipFunctionBody = false;
      parseFunctionBody();
      rootMarker.done(root);
    }
    else {
      super.parse(root);
    }
  }

  @Override
  public void addToken() {

    // Identifier tokens, including interpolation pieces, go through addIdentOrError so that
    // adjacent fragments become siblings of one identifier, not separate terms.
    if (isIdent()) {
      addIdentOrError();
    }
    else {
      super.addToken();
    }
  }

  protected void parseNestedRulesetList() { //always inner block
    // Nested ruleset lists always use the declaration-block form, which allows properties, nested
    // rules and SCSS statements.
    parseInnerBlock(true);
  }

  /**
   * Parses a comma-separated list of URIs or strings. Interpolation inside the strings is flagged
   * as an error. The `&=` with a non-short-circuit right side keeps parsing every item after a
   * failure. The result is true only if each item parsed, so `"a", url(b)` gives true and `"a", 5`
   * gives false.
   */
  protected boolean parseImportReference() { // uri or css string
    boolean result = parseUri() || parseCssString(false);

    while (getTokenType() == CssElementTypes.CSS_COMMA) {
      advanceAndSkipWhitespace();
      result &= parseUri() || parseCssString(false);
    }

    return result;
  }

  @Override
  protected boolean canStartImportList(IElementType tokenType) {
    // Lets @use and @forward begin an import list, so they are accepted wherever the base allows
    // @import.
    return super.canStartImportList(tokenType) || tokenType == SCSSTokenTypes.USE || tokenType == SCSSTokenTypes.FORWARD;
  }

  @Override
  protected boolean parseImport() {
    // Tries the base @import first. Only if that declines does it check for the SCSS module rules.
    // Each module rule consumes its own trailing semicolon.
    if (super.parseImport()) {
      return true;
    }
    else if (getTokenType() == SCSSTokenTypes.USE) {
      parseUseAtRule();
      return true;
    }
    else if (getTokenType() == SCSSTokenTypes.FORWARD) {
      parseForwardAtRule();
      return true;
    }
    return false;
  }

  private void parseUseAtRule() {
    assert getTokenType() == SCSSTokenTypes.USE;
    final PsiBuilder.Marker useAtRule = myBuilder.mark();
    addToken(); // @use
    if (!parseCssString(false)) {
      createErrorElement(SASSBundle.message("parsing.error.string.expected"));
    }
    // The namespace clause is wrapped in SCSS_USE_AS, holding `as` and either an identifier or
    // `*`. Anything else after `as` yields an "identifier expected" error inside that node.
    if (getTokenType() == CssElementTypes.CSS_IDENT && "as".equals(getTokenText())) {
      // [ <simple-selector> | "*" ]
      final PsiBuilder.Marker useAs = myBuilder.mark();
      addToken(); // as
      if (getTokenType() == CssElementTypes.CSS_ASTERISK) {
        // "*"
        addToken();
      }
      else if (getTokenType() == CssElementTypes.CSS_IDENT) {
        // simple-selector := [CSS_IDENT]
        addToken();
      }
      else {
        createErrorElement(CssBundle.message("parsing.error.identifier.expected"));
      }
      useAs.done(SCSSElementTypes.SCSS_USE_AS);
    }
    // The configuration clause reuses parseArgumentList, so `with ($a: 1, $b: 2)` produces
    // keyword-argument declarations inside a TERM_LIST. A missing `(` is reported by
    // addLParenOrError.
    if (getTokenType() == CssElementTypes.CSS_IDENT && "with".equals(getTokenText())) {
      final PsiBuilder.Marker useWith = myBuilder.mark();
      addToken(); // with
      parseArgumentList(); // arguments := '(' [$variable-declaration] [',' $variable-declaration]* ')'
      useWith.done(SCSSElementTypes.SCSS_USE_WITH);
    }
    addSemicolonOrError();
    useAtRule.done(SCSSElementTypes.SCSS_USE_AT_RULE);
  }

  private void parseForwardAtRule() {
    assert getTokenType() == SCSSTokenTypes.FORWARD;
    final PsiBuilder.Marker forwardAtRule = myBuilder.mark();
    addToken(); // @forward
    if (!parseCssString(false)) {
      createErrorElement(SASSBundle.message("parsing.error.string.expected"));
    }
    if (getTokenType() == CssElementTypes.CSS_IDENT && "as".equals(getTokenText())) {
      addToken(); // as
      // The prefix must be an identifier followed by `*`. The asterisk is only demanded when the
      // identifier was present, so one missing piece yields one error, not two.
      if (addTokenOrError(CssElementTypes.CSS_IDENT, CssBundle.message("css.identifier"))) {
        addTokenOrError(CssElementTypes.CSS_ASTERISK, "'*'");
      }
    }
    // Visibility list entries may be identifiers or `$variables`, separated by commas. A comma
    // followed by anything else adds one error and ends the list, leaving the rest for the
    // following clauses.
    if (getTokenType() == CssElementTypes.CSS_IDENT && ("show".equals(getTokenText()) || "hide".equals(getTokenText()))) {
      addToken();
      if (getTokenType() == CssElementTypes.CSS_IDENT || getTokenType() == SCSSTokenTypes.VARIABLE) {
        addToken();
        while (getTokenType() == CssElementTypes.CSS_COMMA) {
          addToken(); // ,
          if (getTokenType() == CssElementTypes.CSS_IDENT || getTokenType() == SCSSTokenTypes.VARIABLE) {
            addToken();
          }
          else {
            createErrorElement(CssBundle.message("parsing.error.identifier.expected"));
            break;
          }
        }
      }
      else {
        createErrorElement(CssBundle.message("parsing.error.identifier.expected"));
      }
    }
    if (getTokenType() == CssElementTypes.CSS_IDENT && "with".equals(getTokenText())) {
      final PsiBuilder.Marker useWith = myBuilder.mark();
      addToken(); // with
      parseArgumentList(); // arguments := '(' [$variable-declaration] [',' $variable-declaration]* ')'
      useWith.done(SCSSElementTypes.SCSS_USE_WITH);
    }
    addSemicolonOrError();
    forwardAtRule.done(SCSSElementTypes.SCSS_FORWARD_AT_RULE);
  }

  @Override
  protected boolean parseKeyframesRuleset() {
    // Where the base expects a keyframe ruleset, SCSS statements are accepted too. Their semicolon
    // is consumed here when required, and a missing one is only an error if the next token is not
    // `}`. A real keyframe ruleset ends in a block, so blockDeclarationSeen is set and no `;` is
    // required after it.
    if (!super.parseKeyframesRuleset()) {
      if (parseScssConstructionsDeclarations()) {
        if (isSemicolonRequired()) {
          if (getTokenType() == CssElementTypes.CSS_SEMICOLON) {
            addTokenAndSkipWhitespace();
          }
          else if (getTokenType() != CssElementTypes.CSS_RBRACE) {
            createErrorElement(CssBundle.message("parsing.error.semicolon.expected"));
          }
        }
        return true;
      }
    }
    else {
      blockDeclarationSeen = true;
      return true;
    }
    return false;
  }

  @Override
  protected void parseSimpleSelector() {
    // Parses the `&` parent selector. Minus, identifier and number tokens that follow with no
    // whitespace before them stay inside the same simple selector. For `&-item:hover` the pieces
    // after `&` are gathered, then `:hover` is taken by parseSelectorSuffixList.
    if (getTokenType() == SCSSTokenTypes.AMPERSAND) {
      final PsiBuilder.Marker simpleSelector = createCompositeElement();
      addSingleToken();

      if (!hasWhitespaceBefore()) {
        while (!hasWhitespaceBefore() && (getTokenType() == CssElementTypes.CSS_MINUS || isIdent() || CssElementTypes.CSS_NUMBER == getTokenType())) {
          addToken();
        }
      }
      parseSelectorSuffixList(true);
      simpleSelector.done(CssElementTypes.CSS_SIMPLE_SELECTOR);
    }
    else {
      super.parseSimpleSelector();
    }
  }

  /**
   * The identifier test includes interpolation tokens. This lets lookahead checks such as
   * isCustomMediaQueryIdent accept `#{...}` wherever a plain identifier is accepted.
   */
  public boolean isIdent(IElementType type) {
    return SCSSTokenTypes.IDENT_AND_INTERPOLATION.contains(type);
  }

  @Override
  protected boolean parseRulesetListItem(boolean stopOnRBrace) {
    // Top-level and nested ruleset-list items try each SCSS statement in turn before the base
    // parser. Each helper returns false without consuming when its leading token does not match,
    // so the order only matters for overlapping starts. The base parser then handles plain CSS
    // rulesets and at-rules.
    if (parseNamespaceList() ||
        parseVariableDeclaration() ||
        parseMixinDeclaration() ||
        parseFunctionDeclaration() ||
        parseInclude() ||
        parseControlDirectivesAndLogging(true) ||
        parseExtend() ||
        parseContent() ||
        parseRulesetMedia() ||
        parseAtRoot()) {
      return true;
    }
    return super.parseRulesetListItem(stopOnRBrace);
  }

  @SuppressWarnings("SpellCheckingInspection")
  private boolean parseIf(boolean withDeclarations) {
    if (getTokenType() != SCSSTokenTypes.IF) return false;
    final PsiBuilder.Marker ifStatement = createCompositeElement();
    parseSingleIfTokens(withDeclarations);

    // `@else if` is recognised by ELSE followed by IF. lookAhead skips whitespace, so `@else  if`
    // also chains, while `@else {` falls through to the final branch.
    while (getTokenType() == SCSSTokenTypes.ELSE && myBuilder.lookAhead(1) == SCSSTokenTypes.IF) {
      addTokenAndSkipWhitespace(); // @else
      parseSingleIfTokens(withDeclarations);
    }

    if (getTokenType() == SCSSTokenTypes.ELSE) {
      addTokenAndSkipWhitespace(); // @else

      // A bare `@else` must open a block. Otherwise only an error is added, and the statement ends
      // without a body.
      if (getTokenType() == CssElementTypes.CSS_LBRACE) {
        parseInnerBlock(withDeclarations);
      }
      else {
        createErrorElement(SASSBundle.message("parsing.error.block.declaration.or.if.expected"));
      }
    }

    ifStatement.done(SCSSElementTypes.SCSS_IF_STATEMENT);
    return true;
  }

  private void parseSingleIfTokens(boolean withDeclarations) {
    // Consumes `@if` and parses the condition through the full precedence chain in non-strict
    // mode. A missing condition or missing `{` each add their own error, so `@if {` still parses
    // the block.
    addTokenAndSkipWhitespace(); //@if

    if (!parseCondition(false, false)) {
      createErrorElement(SASSBundle.message("parsing.error.condition.expected"));
    }

    if (getTokenType() == CssElementTypes.CSS_LBRACE) {
      parseInnerBlock(withDeclarations);
    }
    else {
      createErrorElement(SASSBundle.message("parsing.error.body.expected"));
    }
  }

  private boolean parseWhile(boolean withDeclarations) {
    // Grammar: `@while cond {..}`. The shape matches a single @if branch, wrapped in
    // SCSS_WHILE_STATEMENT.
    if (getTokenType() != SCSSTokenTypes.WHILE) return false;
    final PsiBuilder.Marker whileStatement = createCompositeElement();

    addTokenAndSkipWhitespace(); // @while

    if (!parseCondition(false, false)) {
      createErrorElement(SASSBundle.message("parsing.error.condition.expected"));
    }

    if (getTokenType() == CssElementTypes.CSS_LBRACE) {
      parseInnerBlock(withDeclarations);
    }
    else {
      createErrorElement(SASSBundle.message("parsing.error.body.expected"));
    }

    whileStatement.done(SCSSElementTypes.SCSS_WHILE_STATEMENT);
    return true;
  }

  protected boolean isExpectedTokenAfterDeclarationBlock() {
    return true;
  }

  private boolean parseEach(boolean withDeclarations) {
    if (getTokenType() != SCSSTokenTypes.EACH) return false;
    final PsiBuilder.Marker eachStatement = createCompositeElement();
    addTokenAndSkipWhitespace(); // @each

    if (parseVariableDeclarationWithoutValue()) {
      while (true) {
        if (getTokenType() != CssElementTypes.CSS_COMMA) break;
        addToken(); // keep whitespace

        if (!parseVariableDeclarationWithoutValue()) {
          createErrorElement(CssBundle.message("parsing.error.variable.expected"));
          break;
        }
      }
    }

    // `in` is matched by token text, since it arrives as an ordinary identifier.
    if ("in".equals(getTokenText())) {
      addTokenAndSkipWhitespace();
    }
    else {
      createErrorElement(SASSBundle.message("parsing.error.in.expected"));
    }

    // The iterated value is parsed strictly, so an empty or unparsable list gives the "expression
    // list expected" error instead of a silent rollback.
    if (!parseVariableValue(true, false)) {
      createErrorElement(CssBundle.message("parsing.error.expression.list.expected"));
    }

    if (getTokenType() == CssElementTypes.CSS_LBRACE) {
      parseInnerBlock(withDeclarations);
    }
    else {
      createErrorElement(SASSBundle.message("parsing.error.body.expected"));
    }

    eachStatement.done(SCSSElementTypes.SCSS_EACH_STATEMENT);
    return true;
  }

  /**
   * Wraps just the `$name` token as a declaration. Loop variables can then be resolved like
   * declared variables even without a `:` value.
   */
  private boolean parseVariableDeclarationWithoutValue() {
    if (getTokenType() != SCSSTokenTypes.VARIABLE) return false;

    final PsiBuilder.Marker variableDeclaration = createCompositeElement();

    parseVariable();

    variableDeclaration.done(SCSSElementTypes.SCSS_VARIABLE_DECLARATION);
    return true;
  }

  private void parseInnerBlock(boolean withDeclarations) {
    // true gives a full declaration block, with properties, nested rules and SCSS statements.
    // false gives function-body statements. In skip mode the false branch collapses the block into
    // a SCSS_FUNCTION_BODY element instead of parsing it.
    if(withDeclarations) {
      parseDeclarationBlock();
    } else {
      parseFunctionBody();
    }
  }

  protected boolean parseRulesetMedia() {
    // Handles @media nested inside rulesets or declaration blocks. A function token right after
    // @media is parsed as a function call instead of a medium list. A missing `{` is reported, yet
    // parseDeclarationBlock is still called so the block's own recovery applies.
    if (getTokenType() != CssElementTypes.CSS_MEDIA_SYM) return false;

    final PsiBuilder.Marker media = createCompositeElement();
    addTokenAndSkipWhitespace();

    if (getTokenType() == CssElementTypes.CSS_FUNCTION_TOKEN) {
      parseFunction(true);
    }
    else {
      parseMediumList();
    }

    if (getTokenType() != CssElementTypes.CSS_LBRACE) {
      createErrorElement(CssBundle.message("parsing.error.opening.brace.expected"));
    }

    parseDeclarationBlock();
    media.done(CssElementTypes.CSS_MEDIA);

    return true;
  }

  protected boolean addCustomMediaQueryIdent() {
    // An interpolation stands alone as the query. Otherwise it parses `(terms)` or `(terms:
    // terms)` with full SCSS terms. Variable declarations are prohibited during this, so `($bp:
    // 600px)` reads as the term `$bp`, a colon and a value, not as an assignment. The flag is
    // cleared on both returns.
    if (getTokenType() == SCSSTokenTypes.INTERPOLATION_PREFIX) {
      return parseInterpolation();
    }
    else {
      variableDeclarationsProhibited = true;

      addLParenOrError();

      // The first term list stops at `:` or `)`. Only a colon sends parsing into the value half.
      // If no value follows the colon, it returns false after adding a "term expected" error.
      if (parseTermList(true, CssElementTypes.CSS_COLON, CssElementTypes.CSS_RPAREN) && getTokenType() == CssElementTypes.CSS_COLON) {
        addSingleToken();
        if (!parseTermList(true, CssElementTypes.CSS_RPAREN)) {
          createTermExpectedErrorElement();
          variableDeclarationsProhibited = false;
          return false;
        }
      }

      addRParenOrError();

      variableDeclarationsProhibited = false;
      return true;
    }
  }

  /**
   * Decides whether a media query part needs SCSS parsing. For `(`, that holds only inside a media
   * expression, and only when the next token does not end a term list and the content is not the
   * plain `(ident:`, `(ident)` or `(ident{` shape the base parser handles. So `(min-width: 10px)`
   * yields false. Without `(`, only an interpolation start counts.
   */
  protected boolean isCustomMediaQueryIdent(boolean insideMediaExpression) {
    final IElementType lookAhead1 = lookAhead(1);
    if (getTokenType() == CssElementTypes.CSS_LPAREN) {
      final IElementType lookAhead2 = lookAhead(2);
      return insideMediaExpression && !isTermListFinished(lookAhead1) &&
             !(isIdent(lookAhead1) &&
               (lookAhead2 == CssElementTypes.CSS_COLON || lookAhead2 == CssElementTypes.CSS_RPAREN || lookAhead2 == CssElementTypes.CSS_LBRACE));
    }
    else {
      return getTokenType() == SCSSTokenTypes.INTERPOLATION_PREFIX;
    }
  }

  private boolean parseFor(boolean withDeclarations) {
    if (getTokenType() != SCSSTokenTypes.FOR) return false;
    PsiBuilder.Marker forStatement = createCompositeElement();
    addTokenAndSkipWhitespace(); // @for

    parseVariableDeclaration();

    if ("from".equals(getTokenText())) {
      addTokenAndSkipWhitespace();
    }
    else {
      createErrorElement(CssBundle.message("parsing.error.from.expected"));
    }

    // Each bound is a single expression from _parseTerm, which runs the full operator chain. So
    // `from 1 + $n` is one operand, but space-separated lists are not.
    if (!_parseTerm(false, false)) {
      createErrorElement(CssBundle.message("parsing.error.expression.expected"));
    }

    final String tokenText = getTokenText();
    // `through` and `to` are compared as token text, like `from`.
    if ("through".equals(tokenText) || "to".equals(tokenText)) {
      addTokenAndSkipWhitespace();
    }
    else {
      createErrorElement(SASSBundle.message("parsing.error.through.or.to.expected"));
    }

    if (!_parseTerm(false, false)) {
      createErrorElement(CssBundle.message("parsing.error.expression.expected"));
    }

    if (getTokenType() == CssElementTypes.CSS_LBRACE) {
      parseInnerBlock(withDeclarations);
    }
    else {
      createErrorElement(SASSBundle.message("parsing.error.body.expected"));
    }

    forStatement.done(SCSSElementTypes.SCSS_FOR_STATEMENT);
    return true;
  }

  private boolean parseExtend() {
    if (getTokenType() != SCSSTokenTypes.EXTEND) return false;
    final PsiBuilder.Marker extendStatement = createCompositeElement();
    addTokenAndSkipWhitespace(); // @extend
    parseSelectorList();

    if (getTokenType() == SCSSTokenTypes.OPTIONAL) {
      addToken();
    }
    else if ("!".equals(getTokenText())) {
      addToken();

      final PsiBuilder.Marker error = createCompositeElement();
      if (!hasWhitespaceBefore() && isIdent()) {
        addToken();
      }

      error.error(SASSBundle.message("parsing.error.optional.expected"));
    }

    extendStatement.done(SCSSElementTypes.SCSS_EXTEND_STATEMENT);
    return true;
  }

  private boolean parseError() {
    return parseLogStatement(SCSSTokenTypes.ERROR, SCSSElementTypes.SCSS_ERROR_STATEMENT);
  }

  private boolean parseWarn() {
    return parseLogStatement(SCSSTokenTypes.WARN, SCSSElementTypes.SCSS_WARN_STATEMENT);
  }

  private boolean parseDebug() {
    return parseLogStatement(SCSSTokenTypes.DEBUG, SCSSElementTypes.SCSS_DEBUG_STATEMENT);
  }

  private boolean parseLogStatement(final IElementType tokenType, final IElementType wrapperType) {
    if (getTokenType() != tokenType) return false;
    final PsiBuilder.Marker logStatement = createCompositeElement();
    addTokenAndSkipWhitespace();
    if (!parseVariableValue(false, false)) {
      createErrorElement(SASSBundle.message("parsing.error.subject.expected"));
    }
    logStatement.done(wrapperType);
    return true;
  }

  /**
   * Handles rulesets whose selector begins with an attribute selector `[`. isRulesetStart and
   * tryToParseRuleset do not list `[` as a start, so this entry point covers it.
   */
  private boolean parseStylesheetItemStartingWithSelectorSuffix() {
    if (getTokenType() != CssElementTypes.CSS_LBRACKET) return false;

    final PsiBuilder.Marker ruleset = createCompositeElement();
    parseSelectorList();
    parseDeclarationBlock();
    ruleset.done(CssElementTypes.CSS_RULESET);

    return true;
  }

  @Override
  protected boolean isSimpleSelectorStart() {
    // Lets `&` begin a simple selector, so selector-list parsing enters parseSimpleSelector for
    // it.
    return getTokenType() == SCSSTokenTypes.AMPERSAND || super.isSimpleSelectorStart();
  }

  protected boolean isTrailingCommaInSelectorListAllowed() {
    return true;
  }

  /**
   * Only a `$` token starts a declaration. The full form, with optional value and flags, comes
   * from parseVariableDeclarationElement.
   */
  private boolean parseVariableDeclaration() {
    if (getTokenType() != SCSSTokenTypes.VARIABLE) return false;
    parseVariableDeclarationElement();
    return true;
  }

  @Override
  protected boolean isTermListFinished(IElementType type) {
    // A term list also ends at the !global, !default and DYNAMIC flag tokens and at `{`. In `$a: 1
    // !default` the value therefore stops before the flag, which parseVariableDeclarationElement
    // then consumes. The flag checks read the current token, while the brace check uses the passed
    // type.
    return getTokenType() == SCSSTokenTypes.GLOBAL ||
           getTokenType() == SCSSTokenTypes.DEFAULT ||
           getTokenType() == SCSSTokenTypes.DYNAMIC ||
           type == CssElementTypes.CSS_LBRACE ||
           super.isTermListFinished(type);
  }

  @Override
  protected void parseFilterTermList() {
    // Marks the filter context for parseTermList, so a partial non-strict failure there is not
    // rolled back.
    isInFilter = true;
    super.parseFilterTermList();
    isInFilter = false;
  }

  @Override
  protected boolean parseTermList(boolean strict,
                                  boolean nameValuePairSyntax,
                                  IElementType... stopElements) {

    // Wraps the base term-list parse in a checkpoint marker. A failed non-strict parse outside a
    // filter is rolled back, leaving the builder where it started so callers can try something
    // else or skip to a separator. Strict failures keep their tokens and error elements.
    PsiBuilder.Marker toRollback = createCompositeElement();

    boolean result = super.parseTermList(strict, nameValuePairSyntax, stopElements);
    if (!result && !strict && !isInFilter) {
      toRollback.rollbackTo();
    }
    else {
      toRollback.drop();
    }

    return result;
  }

  /**
   * Grammar for one mixin or function parameter: `$name[: default]` or `$name...`. The PARAMETER
   * node contains a SCSS_VARIABLE_DECLARATION. The default value stops at a comma, and the
   * rest-argument dots are only looked for when there is no default.
   */
  private boolean parseParameter() {
    if (getTokenType() != SCSSTokenTypes.VARIABLE) return false;

    final PsiBuilder.Marker parameter = createCompositeElement();
    final PsiBuilder.Marker declaration = createCompositeElement();
    parseVariable();
    boolean defaultValueParsed = false;
    if (getTokenType() == CssElementTypes.CSS_COLON) {
      defaultValueParsed = true;
      addTokenAndSkipWhitespace();
      parseVariableValue(true, false, CssElementTypes.CSS_COMMA);
    }
    declaration.done(SCSSElementTypes.SCSS_VARIABLE_DECLARATION);
    if (!defaultValueParsed) {
      parseThreeDots();
    }
    parameter.done(SCSSElementTypes.PARAMETER);

    return true;
  }

  /**
   * Advances exactly one token and wraps it as SCSS_VARIABLE, without the ident merging done by
   * addToken. Callers must make sure the current token is the `$` variable.
   */
  void parseVariable() {
    PsiBuilder.Marker variableNameMarker = myBuilder.mark();
    myBuilder.advanceLexer();
    variableNameMarker.done(SCSSElementTypes.SCSS_VARIABLE);
  }

  private boolean parseThreeDots() {
    // rawLookup does not skip whitespace, so the three periods must be directly adjacent.
    // `$args...` matches, while `$args . . .` leaves the periods unconsumed.
    if (getTokenType() == CssElementTypes.CSS_PERIOD &&
        myBuilder.rawLookup(1) == CssElementTypes.CSS_PERIOD &&
        myBuilder.rawLookup(2) == CssElementTypes.CSS_PERIOD) {
      addToken();
      addToken();
      addToken();
      return true;
    }
    return false;
  }

  private boolean parseArgument() {
    // Keyword arguments `$name: value` and rest arguments `$list...` get dedicated structure. The
    // colon check uses lookAhead, so `$x : 1` is still a keyword argument. The dots check uses raw
    // lookups and must be adjacent. Any other argument is a non-strict value list up to the next
    // comma.
    if (getTokenType() == SCSSTokenTypes.VARIABLE &&
        ((myBuilder.rawLookup(1) == CssElementTypes.CSS_PERIOD &&
          myBuilder.rawLookup(2) == CssElementTypes.CSS_PERIOD &&
          myBuilder.rawLookup(3) == CssElementTypes.CSS_PERIOD) ||
         myBuilder.lookAhead(1) == CssElementTypes.CSS_COLON)) {
      final PsiBuilder.Marker declaration = createCompositeElement();
      parseVariable();
      // For a rest argument the declaration marker is dropped, leaving the variable and dots as
      // plain children. A keyword argument becomes a SCSS_VARIABLE_DECLARATION whose value stops
      // at a comma.
      if (parseThreeDots()) {
        declaration.drop();
      }
      else {
        if (getTokenType() == CssElementTypes.CSS_COLON) {
          addTokenAndSkipWhitespace();
          parseVariableValue(true, false, CssElementTypes.CSS_COMMA);
          declaration.done(SCSSElementTypes.SCSS_VARIABLE_DECLARATION);
        }
        else {
          declaration.drop();
        }
      }
      return true;
    }

    return parseVariableValue(false, false, CssElementTypes.CSS_COMMA);
  }

  private boolean parseVariableDeclarationElement() {
    final PsiBuilder.Marker declaration = createCompositeElement();

    parseVariable();

    if (getTokenType() == CssElementTypes.CSS_COLON) {
      addTokenAndSkipWhitespace();
      parseVariableValue(true, false);
    }

    boolean hasAtLeastOneFlag = false;
    IElementType tokenType = getTokenType();
    while (tokenType == SCSSTokenTypes.GLOBAL ||
           tokenType == SCSSTokenTypes.DEFAULT ||
           tokenType == SCSSTokenTypes.DYNAMIC) {
      hasAtLeastOneFlag = true;
      addToken();
      tokenType = getTokenType();
    }

    // After at least one recognised flag, each further `!word` becomes an "unknown flag" error
    // element. In `$a: 1 !default !foo`, `!default` is a flag and `!foo` is marked as an error. A
    // stray `!` with no recognised flag before it is not handled here.
    if (hasAtLeastOneFlag) {
      while ("!".equals(getTokenText())) {
        PsiBuilder.Marker unknownFlag = createCompositeElement();

        addToken(); // !
        if (!hasWhitespaceBefore() && isIdent()) {
          addIdentOrError();
        }

        unknownFlag.error(SASSBundle.message("error.text.unknown.flag"));
      }
    }

    declaration.done(SCSSElementTypes.SCSS_VARIABLE_DECLARATION);
    return true;
  }

  /**
   * Used for every SCSS value: variable values, arguments, interpolation contents, log messages
   * and return values. `!important` is allowed as a term here, and the previous setting is
   * restored afterwards so nested values see the correct state. `()` is tried before the general
   * term list, since it would otherwise count as empty.
   */
  private boolean parseVariableValue(boolean strict, boolean pairSyntax, IElementType... stopElements) {
    boolean oldValue = allowImportantInTermList;
    allowImportantInTermList = true;
    boolean result = parseEmptyList(stopElements) || parseTermList(strict, pairSyntax, stopElements);
    allowImportantInTermList = oldValue;
    return result;
  }

  protected boolean isOrToken() {
    return getTokenType() == SCSSTokenTypes.OR;
  }

  protected boolean isAndToken() {
    return getTokenType() == SCSSTokenTypes.AND;
  }

  protected boolean isNotToken() {
    return getTokenType() == SCSSTokenTypes.NOT;
  }

  private boolean parseEmptyList(IElementType... stopElements) {
    // Recognises `()` (lookAhead lets whitespace sit between the parentheses) and hands it to a
    // non-strict term list. It then becomes a parenthesised term instead of being rejected as an
    // empty value.
    return getTokenType() == CssElementTypes.CSS_LPAREN && myBuilder.lookAhead(1) == CssElementTypes.CSS_RPAREN ? parseTermList(false, stopElements) : false;
  }

  private boolean parseMixinDeclaration() {
    if (getTokenType() != SCSSTokenTypes.MIXIN) return false;
    final PsiBuilder.Marker declaration = createCompositeElement();
    addTokenAndSkipWhitespace();
    if (getTokenType() != CssElementTypes.CSS_IDENT && getTokenType() != CssElementTypes.CSS_FUNCTION_TOKEN) {
      createErrorElement(CssBundle.message("parsing.error.identifier.expected"));
    }
    else {
      addTokenAndSkipWhitespace();
      if (getTokenType() == CssElementTypes.CSS_LPAREN) {
        parseParameterList();
      }
    }

    if (!parseDeclarationBlock()) {
      createErrorElement(SASSBundle.message("parsing.error.declaration.block.expected"));
    }
    declaration.done(SCSSElementTypes.SCSS_MIXIN_DECLARATION);
    return true;
  }

  /**
   * Parses `(params)` with a PARAMETER_LIST node inside the parentheses. A bad parameter is
   * skipped up to the next `,` or `)` and wrapped in an "invalid parameter" error. `()` yields an
   * empty list. A `)` right after a comma adds no error, so `($a, )` is accepted.
   */
  private void parseParameterList() {
    addLParenOrError();
    PsiBuilder.Marker parametersList = createCompositeElement();

    if (getTokenType() != CssElementTypes.CSS_RPAREN) {
      if (!parseParameter()) {
        PsiBuilder.Marker parameterError = createCompositeElement();
        moveUntilToken(TokenSet.create(CssElementTypes.CSS_COMMA, CssElementTypes.CSS_RPAREN));
        parameterError.error(CssBundle.message("parsing.error.invalid.parameter"));
      }
      while (getTokenType() == CssElementTypes.CSS_COMMA) {
        addToken();
        if (!parseParameter() && getTokenType() != CssElementTypes.CSS_RPAREN) {
          PsiBuilder.Marker parameterError = createCompositeElement();
          moveUntilToken(TokenSet.create(CssElementTypes.CSS_COMMA, CssElementTypes.CSS_RPAREN));
          parameterError.error(CssBundle.message("parsing.error.invalid.parameter"));
        }
      }
    }
    parametersList.done(SCSSElementTypes.PARAMETER_LIST);
    addRParenOrError();
  }

  private boolean parseFunctionDeclaration() {
    if (getTokenType() != SCSSTokenTypes.FUNCTION_KEYWORD) return false;

    final PsiBuilder.Marker declaration = createCompositeElement();

    addTokenAndSkipWhitespace();

    if (getTokenType() == CssElementTypes.CSS_FUNCTION_TOKEN) {
      addTokenAndSkipWhitespace();
      parseParameterList();
    }
    else if (isIdent()) {
      addIdentOrError();
      parseParameterList();
    }
    else {
      createErrorElement(SASSBundle.message("parsing.error.function.name.expected"));
    }

    if (!parseFunctionBody()) {
      createErrorElement(SASSBundle.message("parsing.error.function.body.expected"));
    }

    declaration.done(SCSSElementTypes.SCSS_FUNCTION_DECLARATION);
    return true;
  }

  private boolean parseFunctionBody() {
    if (mySkipFunctionBody) return CssBlockSkipper.skipDeclarationBlockAndCollapse(this, SCSSElementTypes.SCSS_FUNCTION_BODY);

    // Setting the skip flag back on means blocks reached through parseInnerBlock(false) during
    // this walk, such as @if or @each bodies, take the skip path and become their own collapsed
    // SCSS_FUNCTION_BODY elements.
    mySkipFunctionBody = true;
    if (getTokenType() == CssElementTypes.CSS_LBRACE) addTokenAndSkipWhitespace();

    while (getTokenType() != null && getTokenType() != CssElementTypes.CSS_RBRACE) {
      // Reset for each statement, so only the statement just parsed decides whether a semicolon
      // must follow.
      blockDeclarationSeen = false;
      if (!parseVariableDeclaration() && !parseControlDirectivesAndLogging(false) && !parseReturnStatement()) {
        final PsiBuilder.Marker possibleError = createCompositeElement();

        final int offsetBeforeDeclarationParsing = myBuilder.getCurrentOffset();
        parseSingleDeclarationInBlock(false, false);

        // If the fallback parse made no progress, one token is consumed into an "unexpected token"
        // error and the loop stops. This stops the loop from spinning on a token that no branch
        // accepts.
        if (offsetBeforeDeclarationParsing >= myBuilder.getCurrentOffset()) {
          addTokenAndSkipWhitespace();
          possibleError.error(CssBundle.message("parsing.error.unexpected.token"));
          break;
        }

        possibleError.error(SASSBundle.message("error.text.functions.can.only.contain.variable.declarations"));
      }

      if (isSemicolonRequired()) {
        if (getTokenType() == CssElementTypes.CSS_SEMICOLON) {
          addTokenAndSkipWhitespace();
        }
        else if (getTokenType() != CssElementTypes.CSS_RBRACE) {
          createErrorElement(CssBundle.message("parsing.error.semicolon.expected"));
        }
      }
    }
    addTokenOrError(CssElementTypes.CSS_RBRACE, "'}'");

    // Whatever follows the closing brace before the end is wrapped in a single error. In root
    // reparse mode the body should be the whole input.
    if (!isDone()) {
      final PsiBuilder.Marker error = createCompositeElement();
      while (!isDone()) {
        addToken();
      }
      error.error(CssBundle.message("parsing.error.unexpected.terms"));
    }

    mySkipFunctionBody = false;
    return true;
  }

  /**
   * Consumes tokens with the base addToken, which skips ident merging, until a token in the set or
   * end of input. The stop token itself is left for the caller, who usually expects `,`, `)` or
   * `}`.
   */
  private void moveUntilToken(TokenSet tokenSet) {
    while (getTokenType() != null && !tokenSet.contains(getTokenType())) {
      super.addToken();
    }
  }

  @Override
  protected boolean parseSingleDeclarationInBlock(boolean withPageMarginRules,
                                                  boolean inlineCss,
                                                  boolean requirePropertyValue,
                                                  @NotNull IElementType elementType) {
    // Outside media features, SCSS statements and nested constructs are tried before a plain
    // property declaration. The first group leaves blockDeclarationSeen as its helpers set it.
    // @include without a block, for example, leaves it false, so a `;` is required. Every
    // construct in the second group ends with a block, so the flag is set and no semicolon is
    // required.
    if (!myIsMediaFeature) {
      blockDeclarationSeen = false;
      if (parseExtend() ||
          parseScssConstructionsDeclarations() ||
          parseNamespaceList()) {
        return true;
      }
      // Order matters here. Attribute-started rulesets and nested properties are tried before
      // tryToParseRuleset, which scans ahead and rolls back. parseGenericAtRule(false) comes last
      // so that every known at-rule gets its dedicated parser.
      if (parseRulesetMedia() ||
          parseStylesheetItemStartingWithSelectorSuffix() ||
          parseNamespaceNesting() ||
          parseKeyframes() ||
          parseAllSimpleAtRules() ||
          parsePage() ||
          parseAtRoot() ||
          parseDocument() ||
          parseRegion() ||
          parseScope() ||
          parseCounterStyle() ||
          parseKeyframesRuleset() ||
          tryToParseRuleset() ||
          parseSupports() ||
          parseGenericAtRule(false)) {
        blockDeclarationSeen = true;
        return true;
      }
    }
    return super.parseSingleDeclarationInBlock(withPageMarginRules, inlineCss, requirePropertyValue, elementType);
  }

  private boolean parseAtRoot() {
    if (getTokenType() != SCSSTokenTypes.AT_ROOT_SYM) return false;
    PsiBuilder.Marker atRoot = createCompositeElement();
    addTokenAndSkipWhitespace();
    if (getTokenType() == CssElementTypes.CSS_LPAREN) {
      addLParenOrError();
      PsiBuilder.Marker atRootQuery = createCompositeElement();
      if (isIdent()) {
        final String text = getTokenText();
        PsiBuilder.Marker possibleError = createCompositeElement();
        addIdentOrError(); // without | with

        if ("without".equals(text) || "with".equals(text)) {
          possibleError.drop();
        }
        else {
          possibleError.error(SASSBundle.message("parsing.error.with.or.without.query.expected"));
        }

        // The query value is a run of identifiers, so `(without: media supports)` puts both words
        // in SCSS_AT_ROOT_QUERY_VALUE. A missing colon leaves the query without a value node.
        if (addTokenOrError(CssElementTypes.CSS_COLON, "':'")) {
          PsiBuilder.Marker queryValue = createCompositeElement();
          while (isIdent()) {
            addIdentOrError();
          }
          queryValue.done(SCSSElementTypes.SCSS_AT_ROOT_QUERY_VALUE);
        }
      }
      else {
        createErrorElement(SASSBundle.message("parsing.error.with.or.without.query.expected"));
      }
      atRootQuery.done(SCSSElementTypes.SCSS_AT_ROOT_QUERY);
      addRParenOrError();
    }
    else if (getTokenType() != CssElementTypes.CSS_LBRACE) {
      parseSelectorList();
    }
    if (!parseDeclarationBlock()) {
      createErrorElement(CssBundle.message("parsing.error.opening.brace.expected"));
    }
    atRoot.done(SCSSElementTypes.SCSS_AT_ROOT);
    return true;
  }

  protected boolean shouldIgnoreLbraceAfterDeclaration() {
    return true;
  }

  private boolean parseScssConstructionsDeclarations() {
    blockDeclarationSeen = false;
    if (parseContent() || parseVariableDeclaration() || parseControlDirectivesAndLogging(true)) return true;
    if (parseInclude()) return true;

    if (parseMixinDeclaration() ||
        parseFunctionDeclaration() ||
        parseImport()) {
      blockDeclarationSeen = true;
      return true;
    }
    return false;
  }

  private boolean parseContent() {
    // Grammar: `@content[(args)]`. Arguments use the same list parser as @include calls.
    if (getTokenType() == SCSSTokenTypes.CONTENT) {
      final PsiBuilder.Marker atRule = createCompositeElement();
      addToken();
      if (getTokenType() == CssElementTypes.CSS_LPAREN) {
        parseArgumentList();
      }
      atRule.done(SCSSElementTypes.SCSS_CONTENT_STATEMENT);
      return true;
    }
    return false;
  }

  private boolean parseControlDirectivesAndLogging(boolean withDeclarations) {
    // Control directives are tried first, and only they set blockDeclarationSeen. Log statements
    // leave it false, so a semicolon is still required after them.
    return parseControlDirectives(withDeclarations) || parseWarn() || parseDebug() || parseError();
  }

  private boolean parseControlDirectives(boolean withDeclarations) {
    if (parseIf(withDeclarations) || parseWhile(withDeclarations) || parseEach(withDeclarations) || parseFor(withDeclarations)) {
      blockDeclarationSeen = true;
      return true;
    }
    return false;
  }

  private boolean parseReturnStatement() {
    // Grammar: `@return <value>`. The value is parsed strictly, but its absence adds no separate
    // error here.
    if (getTokenType() == SCSSTokenTypes.RETURN) {
      final PsiBuilder.Marker returnStatement = createCompositeElement();
      addTokenAndSkipWhitespace();
      parseVariableValue(true, false);

      returnStatement.done(SCSSElementTypes.SCSS_RETURN_STATEMENT);
      return true;
    }
    return false;
  }

  private boolean parseInclude() {
    if (getTokenType() != SCSSTokenTypes.INCLUDE) return false;

    final PsiBuilder.Marker possibleRuleset = createCompositeElement();
    final PsiBuilder.Marker declaration = createCompositeElement();

    addToken(); // include
    if (getTokenType() == CssElementTypes.CSS_IDENT || getTokenType() == CssElementTypes.CSS_FUNCTION_TOKEN) {
      addTokenAndSkipWhitespace();

      // A period after the name marks a module-namespaced mixin such as `ns.name`. The part after
      // the period must be an identifier or function token.
      if (getTokenType() == CssElementTypes.CSS_PERIOD) {
        addToken();
        if (getTokenType() == CssElementTypes.CSS_IDENT || getTokenType() == CssElementTypes.CSS_FUNCTION_TOKEN) {
          addToken();
        }
        else {
          createErrorElement(CssBundle.message("parsing.error.identifier.expected"));
        }

      }

      if (getTokenType() == CssElementTypes.CSS_LPAREN) {
        parseArgumentList();
      }

      // `using` may arrive as a function token when `(` is glued to it, so both token types are
      // checked by text before the content-block parameters are parsed.
      if ((getTokenType() == CssElementTypes.CSS_IDENT || getTokenType() == CssElementTypes.CSS_FUNCTION_TOKEN)
          && "using".equals(getTokenText())) {
        addTokenAndSkipWhitespace();
        parseParameterList();
      }
    }
    else {
      createErrorElement(CssBundle.message("parsing.error.identifier.expected"));
    }

    declaration.done(SCSSElementTypes.SCSS_INCLUDE);

    if (getTokenType() == CssElementTypes.CSS_LBRACE) {
      if (!parseDeclarationBlock()) {
        createErrorElement(SASSBundle.message("parsing.error.content.block.expected"));
      }
      possibleRuleset.done(CssElementTypes.CSS_RULESET);
      blockDeclarationSeen = true;
    }
    else {
      blockDeclarationSeen = false;
      possibleRuleset.drop();
    }

    return true;
  }

  /**
   * Parses `(args)` into a TERM_LIST inside the parentheses. The structure matches
   * parseParameterList, but items go through parseArgument, and whitespace is skipped after each
   * comma. An invalid argument is skipped up to the next `,` or `)` and marked as "invalid
   * argument".
   */
  private void parseArgumentList() {
    addLParenOrError();
    PsiBuilder.Marker termListMarker = createCompositeElement();

    if (getTokenType() != CssElementTypes.CSS_RPAREN) {
      if (!parseArgument()) {
        PsiBuilder.Marker argumentError = createCompositeElement();
        moveUntilToken(TokenSet.create(CssElementTypes.CSS_COMMA, CssElementTypes.CSS_RPAREN));
        argumentError.error(CssBundle.message("parsing.error.invalid.argument"));
      }
      while (getTokenType() == CssElementTypes.CSS_COMMA) {
        addTokenAndSkipWhitespace();
        if (!parseArgument() && getTokenType() != CssElementTypes.CSS_RPAREN) {
          PsiBuilder.Marker argumentError = createCompositeElement();
          moveUntilToken(TokenSet.create(CssElementTypes.CSS_COMMA, CssElementTypes.CSS_RPAREN));
          argumentError.error(CssBundle.message("parsing.error.invalid.argument"));
        }
      }
    }
    termListMarker.done(SASSElementTypes.TERM_LIST);
    addRParenOrError();
  }

  @Override
  protected boolean isRulesetStart() {
    // A ruleset never starts at `;`. Beyond the base cases it may start with `&`, a `#` glued to
    // an interpolation (checked with a raw lookup), a `%` placeholder, or an interpolation.
    return getTokenType() != CssElementTypes.CSS_SEMICOLON && (super.isRulesetStart() ||
                                                               getTokenType() == SCSSTokenTypes.AMPERSAND ||
                                                               (getTokenType() == SCSSTokenTypes.HASH_SIGN &&
                                                                myBuilder.rawLookup(1) == SCSSTokenTypes.INTERPOLATION_PREFIX) ||
                                                               getTokenType() == CssElementTypes.CSS_PERCENT ||
                                                               getTokenType() == SCSSTokenTypes.INTERPOLATION_PREFIX);
  }

  protected TokenSet getCommentTokenTypes() {
    return SCSSTokenTypes.COMMENTS;
  }

  /**
   * Scans ahead over selector-like tokens from a marker to decide whether a ruleset starts here,
   * then rolls back and parses for real. A false return leaves the builder untouched, so the
   * caller can parse a property declaration instead. For `color: red;` the colon is followed by
   * whitespace, not a pseudo-class name, so the scan gives up and the declaration path runs.
   */
  private boolean tryToParseRuleset() {
    if (!isRulesetStart()) {
      return false;
    }
    final PsiBuilder.Marker position = myBuilder.mark();
    boolean first = true;
    IElementType lastElement = null;
    boolean interpolationBlock = false;
    final String tokenText = getTokenText();
    final boolean filterProperty =
      getTokenType() == CssElementTypes.CSS_IDENT && tokenText != null && tokenText.endsWith("filter");
    // Listed selector tokens are accepted outside interpolations. Inside `#{...}` any token is
    // accepted until the suffix. Bad characters are tolerated, and the first token is always
    // examined whatever its type.
    while (!isDone() && ((
                           getTokenType() == CssElementTypes.CSS_HASH ||
                           getTokenType() == SCSSTokenTypes.HASH_SIGN ||
                           getTokenType() == CssElementTypes.CSS_IDENT ||
                           getTokenType() == CssElementTypes.CSS_PERIOD ||
                           getTokenType() == CssElementTypes.CSS_COLON ||
                           getTokenType() == CssElementTypes.CSS_PIPE ||
                           getTokenType() == CssElementTypes.CSS_COMMA ||
                           SELECTORS_HIERARCHY_TOKENS.contains(getTokenType()) ||
                           getTokenType() == CssElementTypes.CSS_ASTERISK ||
                           getTokenType() == CssElementTypes.CSS_PERCENT ||
                           getTokenType() == SCSSTokenTypes.AMPERSAND ||
                           getTokenType() == CssElementTypes.CSS_FUNCTION_TOKEN ||
                           getTokenType() == CssElementTypes.CSS_MINUS ||
                           getTokenType() == SCSSTokenTypes.UNDERSCORE ||
                           getTokenType() == SCSSTokenTypes.INTERPOLATION_PREFIX
                         ) && !interpolationBlock
          || interpolationBlock
          || getTokenType() == CssElementTypes.CSS_BAD_CHARACTER
          || first)) {
      if (isIdent()) {
        addIdentOrError();
        lastElement = CssElementTypes.CSS_IDENT;
        first = false;
        continue;
      }
      if (getTokenType() == SCSSTokenTypes.INTERPOLATION_PREFIX) interpolationBlock = true;
      if (getTokenType() == SCSSTokenTypes.INTERPOLATION_SUFFIX) interpolationBlock = false;
      final IElementType rawLookup1 = myBuilder.rawLookup(1);
      // A colon counts as a pseudo selector only when an identifier, function token, interpolation
      // or second colon follows it directly and parsePseudo succeeds. A pseudo at the very first
      // position, like `:hover {`, settles the question at once. A colon that is not a pseudo
      // means this is a declaration, so the method rolls back and returns false.
      if (getTokenType() == CssElementTypes.CSS_COLON) {
        if ((rawLookup1 == CssElementTypes.CSS_FUNCTION_TOKEN ||
             rawLookup1 == CssElementTypes.CSS_IDENT ||
             rawLookup1 == SCSSTokenTypes.INTERPOLATION_PREFIX ||
             rawLookup1 == CssElementTypes.CSS_COLON) &&
            parsePseudo()) {
          if (first) {
            position.rollbackTo();
            return parseRuleset();
          }
          first = false;
          continue;
        }
        position.rollbackTo();
        return false;
      }
      first = false;
      // `&`, `%` and `.` can only begin selectors, so seeing one settles the decision at once. For
      // `.a .b {` the first token is a period and parseRuleset runs right away. The exception is a
      // scan whose first identifier ends in `filter`, where a period does not trigger the early
      // decision.
      if (getTokenType() == SCSSTokenTypes.AMPERSAND ||
          getTokenType() == CssElementTypes.CSS_PERCENT ||
          (getTokenType() == CssElementTypes.CSS_PERIOD) && !filterProperty) {
        position.rollbackTo();
        return parseRuleset();
      }
      lastElement = getTokenType();
      advanceAndSkipWhitespace();
    }
    // the selector must be followed by '{' or '['
    if (getTokenType() != CssElementTypes.CSS_LBRACE &&
        getTokenType() != CssElementTypes.CSS_LBRACKET) {
      position.rollbackTo();
      return false;
    }
    position.rollbackTo();
    if (lastElement == CssElementTypes.CSS_COLON) {
      return parseNamespaceNesting();
    }
    else {
      return parseRuleset();
    }
  }

  /**
   * Parses nested property rulesets: `font: { family: x; }` or `font: 12px { weight: bold; }`. A
   * throwaway peek checks for an identifier followed by `:` and then whitespace or `{`, and
   * whether the next non-space token after the colon is `{`. Unless a declaration and a block both
   * parse, everything rolls back and false is returned.
   */
  private boolean parseNamespaceNesting() {
    PsiBuilder.Marker ruleset = createCompositeElement();
    boolean isDeclaration = false;
    boolean withoutValue = false;
    if (isIdent()) {
      final PsiBuilder.Marker isDeclarationMarker = createCompositeElement();
      addIdentOrError();

      IElementType currentToken = getTokenType();
      IElementType nextToken = myBuilder.rawLookup(1);

      isDeclaration = currentToken == CssElementTypes.CSS_COLON && (CssElementTypes.WHITESPACES.contains(nextToken) || nextToken == CssElementTypes.CSS_LBRACE);
      withoutValue = myBuilder.lookAhead(1) == CssElementTypes.CSS_LBRACE;
      isDeclarationMarker.rollbackTo();
    }
    boolean declarationParsed = false;
    if (isDeclaration) {
      // With no value, the declaration is built by hand from the identifier and colon, since the
      // base declaration parser would demand a value. With a value, the base parser runs with the
      // value required, so `font: 12px` is parsed before its block.
      if (withoutValue) {
        final PsiBuilder.Marker declaration = createCompositeElement();
        addIdentOrError();
        addTokenOrError(CssElementTypes.CSS_COLON, "':'");
        declaration.done(CssElementTypes.CSS_DECLARATION);
        declarationParsed = true;
      }
      else {
        declarationParsed = super.parseSingleDeclarationInBlock(false, false, true, CssElementTypes.CSS_DECLARATION);
      }
    }
    if (declarationParsed && parseDeclarationBlock()) {
      ruleset.done(SCSSElementTypes.SCSS_PROPERTY_RULESET);
      return true;
    }
    else {
      ruleset.rollbackTo();
      return false;
    }
  }

  @Override
  protected boolean isSemicolonRequired() {
    // SCSS items that ended in a block suspend the base semicolon rule for the next separator.
    return !blockDeclarationSeen && super.isSemicolonRequired();
  }

  @Override
  protected boolean _parseTerm(boolean strict, boolean nameValuePairSyntax) {
    // `$name:` inside a term list is a declaration only in name-value pair syntax. In other term
    // contexts the term fails, so the list ends before the variable. When declarations are
    // prohibited, as in map keys and media features, the variable goes on into the expression
    // chain as an ordinary term.
    if (!variableDeclarationsProhibited && getTokenType() == SCSSTokenTypes.VARIABLE && myBuilder.lookAhead(1) == CssElementTypes.CSS_COLON) {
      if (nameValuePairSyntax) {
        return parseVariableDeclarationElement();
      }
      else {
        return false;
      }
    }
    else {
      return parseCondition(strict, nameValuePairSyntax);
    }
  }

  /**
   * Entry point of the operator chain. For `$a + 1 * 2 == 3`, parseMult groups `1 * 2` first,
   * parseAdd wraps `$a + (1 * 2)`, and parseEqEq wraps that with `== 3`. Each step is a nested
   * SCSS_OPERATION.
   */
  private boolean parseCondition(boolean strict, boolean nameValuePairSyntax) {
    return parseBinaryOp(args -> parseEqEq(args.first, args.second), COMPARING_OPS, strict, nameValuePairSyntax);
  }

  private boolean parseEqEq(boolean strict, boolean nameValuePairSyntax) {
    return parseBinaryOp(args -> parseOr(args.first, args.second), EQEQ_OPS, strict, nameValuePairSyntax);
  }

  private boolean parseOr(boolean strict, boolean nameValuePairSyntax) {
    return parseBinaryOp(args -> parseAnd(args.first, args.second), OR_OPS, strict, nameValuePairSyntax);
  }

  private boolean parseAnd(boolean strict, boolean nameValuePairSyntax) {
    return parseBinaryOp(args -> parseAdd(args.first, args.second), AND_OPS, strict, nameValuePairSyntax);
  }

  private boolean parseAdd(boolean strict, boolean nameValuePairSyntax) {
    return parseBinaryOp(args -> parseMult(args.first, args.second), ADD_OPS, strict, nameValuePairSyntax);
  }

  protected boolean parseMult(boolean strict, boolean nameValuePairSyntax) {
    return parseBinaryOp(args -> parseModulo(args.first, args.second), MULT_OPS, strict, nameValuePairSyntax);
  }

  protected boolean parseModulo(boolean strict, boolean nameValuePairSyntax) {
    return parseBinaryOp(args -> parseTermInner(args.first, args.second), MODULO_OPS, strict, nameValuePairSyntax);
  }

  /**
   * Parses one `key: value` map entry. The key is a strict term list ending at `:` or `,`, with
   * variable declarations prohibited so `$k` is a key term. The value ends at a comma. A key
   * without a colon adds a "colon expected" error and returns false. A `)` returns false at once,
   * which ends the entry loop after a trailing comma.
   */
  private boolean parseMapEntry() {
    if (getTokenType() == CssElementTypes.CSS_RPAREN) return false;

    variableDeclarationsProhibited = true;

    final PsiBuilder.Marker mapEntry = createCompositeElement();
    if (parseTermList(true, CssElementTypes.CSS_COLON, CssElementTypes.CSS_COMMA)) {
      if (getTokenType() == CssElementTypes.CSS_COLON) {
        addSingleToken();
        if (!parseVariableValue(true, false, CssElementTypes.CSS_COMMA)) {
          createTermExpectedErrorElement();
        }
        mapEntry.done(SCSSElementTypes.MAP_ENTRY);

        variableDeclarationsProhibited = false;
        return true;
      }
      else {
        createErrorElement(SASSBundle.message("parsing.error.colon.expected"));
      }
    }
    variableDeclarationsProhibited = false;
    mapEntry.drop();
    return false;
  }

  /**
   * Parses one primary term. In order it tries: interpolation with glued continuation, unary `not`
   * or minus, a parenthesised map or expression, a `$variable`, a namespaced `ns.$variable`, a url
   * token, and `!important` when allowed. Everything else goes to the base term parser.
   */
  protected boolean parseTermInner(boolean strict, boolean nameValuePairSyntax) {

    if (getTokenType() == SCSSTokenTypes.INTERPOLATION_PREFIX) {
      // An interpolation followed by another term with no whitespace between them is joined into
      // one SCSS_OPERATION, for example `#{$a}px`. With whitespace, or nothing after it, the
      // operation marker is dropped and the interpolation stands alone as a CSS_TERM.
      final PsiBuilder.Marker concatOperation = createCompositeElement();
      {
        final PsiBuilder.Marker term = createCompositeElement();
        final boolean interpolationParsed = parseInterpolation();
        term.done(CssElementTypes.CSS_TERM);

        if (interpolationParsed) {
          if (!hasWhitespaceBefore() && parseTermInner(strict, nameValuePairSyntax)) {
            concatOperation.done(SCSSElementTypes.SCSS_OPERATION);
          }
          else {
            concatOperation.drop();
          }
          return true;
        }
        else {
          concatOperation.rollbackTo();
        }
      }
    }

    // Unary `not` and `-` apply to the next primary term, parsed recursively, so `-$x` becomes an
    // operation around a variable term. The operation is built even if no operand follows.
    if (getTokenType() == SCSSTokenTypes.NOT || getTokenType() == CssElementTypes.CSS_MINUS) {
      final PsiBuilder.Marker notOrMinus = createCompositeElement();
      addToken();
      parseTermInner(strict, nameValuePairSyntax);
      notOrMinus.done(SCSSElementTypes.SCSS_OPERATION);
      return true;
    }

    {
      final IElementType tokenType = getTokenType();
      // `(` is tried as a map first, unless in name-value syntax. For `(a: 1, b: 2)` the first
      // entry succeeds and the loop gathers the rest into MAP. For `(1 + 2)` no colon follows the
      // key, so parseMapEntry fails. The rollback then also discards the "colon expected" error it
      // added, and the content is reparsed as a SCSS_PARENTHESIS_EXPRESSION.
      if (tokenType == CssElementTypes.CSS_LPAREN) {
        if (!nameValuePairSyntax) {
          final PsiBuilder.Marker possibleMap = createCompositeElement();
          addTokenAndSkipWhitespace();

          if (parseMapEntry()) {
            while (getTokenType() == CssElementTypes.CSS_COMMA) {
              addSingleToken();
              if (!parseMapEntry()) break;
            }
            addRParenOrError();

            possibleMap.done(SCSSElementTypes.MAP);
            return true;
          }
          else {
            possibleMap.rollbackTo();
          }
        }

        final PsiBuilder.Marker parens = createCompositeElement();
        addTokenAndSkipWhitespace();
        parseVariableValue(strict, nameValuePairSyntax, CssElementTypes.CSS_RPAREN);
        addRParenOrError();
        parens.done(SCSSElementTypes.SCSS_PARENTHESIS_EXPRESSION);
        return true;
      }
      else if (tokenType == SCSSTokenTypes.VARIABLE) {
        final PsiBuilder.Marker term = createCompositeElement();
        final PsiBuilder.Marker variable = createCompositeElement();
        addTokenAndSkipWhitespace();
        variable.done(SCSSElementTypes.SCSS_VARIABLE);
        term.done(CssElementTypes.CSS_TERM);
        return true;
      }
      else if (tokenType == CssElementTypes.CSS_IDENT &&
               lookAhead(1) == CssElementTypes.CSS_PERIOD &&
               lookAhead(2) == SCSSTokenTypes.VARIABLE) {
        final PsiBuilder.Marker term = createCompositeElement();
        final PsiBuilder.Marker variable = createCompositeElement();
        addToken();
        addToken();
        addToken();
        variable.done(SCSSElementTypes.SCSS_VARIABLE);
        term.done(CssElementTypes.CSS_TERM);
        return true;
      }
      else if (getTokenType() == CssElementTypes.CSS_URL) {
        // A url token is consumed as-is, without a term wrapper.
        advanceAndSkipWhitespace();
        return true;
      }
      else if (allowImportantInTermList && getTokenType() == CssElementTypes.CSS_IMPORTANT){
        advanceAndSkipWhitespace();
        return true;
      }
    }

    return super._parseTerm(strict, nameValuePairSyntax);
  }

  /**
   * Advances one token with no marker and no ident merging. PsiBuilder skips whitespace when the
   * next token type is requested.
   */
  private void advanceAndSkipWhitespace() {
    myBuilder.advanceLexer();
  }

  /**
   * Parses a left-associative chain of operators from one precedence level. Each operator closes
   * the current marker as SCSS_OPERATION, and precede() opens a new one around it, so `1 - 2 - 3`
   * nests as `(1 - 2) - 3`. A missing right operand adds an error, and the operation node is still
   * built. The result is that of the last operand parsed.
   */
  private boolean parseBinaryOp(final Function<Pair<Boolean, Boolean>, Boolean> parseOperandFunc,
                                final TokenSet operators,
                                final boolean strict,
                                final boolean nameValuePairSyntax) {
    PsiBuilder.Marker operation = createCompositeElement();
    Boolean operand = parseOperandFunc.fun(Pair.create(strict, nameValuePairSyntax));
    if (operand == Boolean.FALSE) {
      operation.drop();
      return false;
    }
    while (operators.contains(getTokenType())) {
      // The operator is added with the base addToken, so an operator word such as `and` is never
      // merged with a following identifier.
      super.addToken();
      operand = parseOperandFunc.fun(Pair.create(strict, nameValuePairSyntax));
      if (operand == Boolean.FALSE) {
        createErrorElement(CssBundle.message("parsing.error.operand.expected"));
      }
      operation.done(SCSSElementTypes.SCSS_OPERATION);
      operation = operation.precede();
    }

    operation.drop();
    return operand;
  }

  /**
   * Handles module-namespaced calls `ns.fn(args)`. A period just before the identifier rules this
   * out, so the middle of a longer dotted chain is not taken as a namespace. Plain function tokens
   * first try the base math functions and attr(), then an argument list.
   */
  public boolean parseFunction(boolean strict) {
    if ((rawLookup(-1) != CssElementTypes.CSS_PERIOD) &&
        getTokenType() == CssElementTypes.CSS_IDENT &&
        lookAhead(1) == CssElementTypes.CSS_PERIOD &&
        lookAhead(2) == CssElementTypes.CSS_FUNCTION_TOKEN) {
      PsiBuilder.Marker function = createCompositeElement();
      addToken();
      addToken();
      addToken();
      parseArgumentList();
      function.done(CssElementTypes.CSS_FUNCTION);
      return true;
    }

    if (getTokenType() != CssElementTypes.CSS_FUNCTION_TOKEN) return false;
    if (parseFunctionAcceptingMathExpressions() || parseAttrFunction()) {
      return true;
    }
    
    PsiBuilder.Marker function = createCompositeElement();
    String functionName = getTokenText();
    addToken();
    
    // The marker lets the `(` be consumed to peek at the first token inside. For
    // `alpha(opacity...)`, with the word compared case-insensitively, the content is parsed in
    // name-value pair syntax. Otherwise the rollback un-consumes `(` so that parseArgumentList can
    // read it as its own opening parenthesis.
    PsiBuilder.Marker beforeParenthesis = createCompositeElement();
    addLParenOrError();
    
    if ("alpha".equalsIgnoreCase(functionName) && "opacity".equalsIgnoreCase(getTokenText())) {
      parseVariableValue(strict, true, CssElementTypes.CSS_RPAREN);
      addRParenOrError();
      beforeParenthesis.drop();
    }
    else {
      beforeParenthesis.rollbackTo();
      parseArgumentList();
    }
    
    function.done(CssElementTypes.CSS_FUNCTION);
    return true;
  }

  protected CssMathParser getMathParser() {
    return myMathParser;
  }

  protected boolean parseUriContent() {
    // URI contents may be any SCSS expression, such as `url($base + "/img.png")`, or a string with
    // interpolation.
    return parseCondition(true, false) || parseCssString();
  }

  public boolean supportsNestedBlocks() {
    return true;
  }

  /**
   * Consumes a run of adjacent identifier pieces and interpolations as one identifier. It stops at
   * whitespace, end of input, a non-identifier token, or two plain identifiers in a row. Each
   * piece is looked at with raw lookups, so `#{$side}-width` stays one name only when nothing
   * separates its pieces. It always returns true.
   */
  public boolean addIdentOrError() {
    IElementType lastElement = null;
    final int offset = myBuilder.getCurrentOffset();
    boolean escape = false;
    while (!escape) {
      if (parseInterpolation()) {
        lastElement = null;
        // After an interpolation the run ends if the previous raw token is whitespace, or is
        // neither an identifier nor the interpolation suffix. Whether the next token continues the
        // run is decided on the next pass through the loop.
        escape =
          myBuilder.eof() || !isIdent(myBuilder.rawLookup(-1)) && myBuilder.rawLookup(-1) != SCSSTokenTypes.INTERPOLATION_SUFFIX ||
          CssElementTypes.WHITESPACES.contains(myBuilder.rawLookup(-1));
      }
      else if (SCSSTokenTypes.IDENT_AND_INTERPOLATION.contains(getTokenType()) ||
               SCSSTokenTypes.ELEMENTS_AFTER_INTERPOLATION.contains(getTokenType())) {
        final IElementType nextToken = myBuilder.rawLookup(1);
        final boolean nextTokenIsIdent =
          SCSSTokenTypes.IDENT_AND_INTERPOLATION.contains(nextToken) || SCSSTokenTypes.ELEMENTS_AFTER_INTERPOLATION.contains(nextToken);
        // The raw next token is checked before this one is added, so the loop stops after the
        // current piece when whitespace or a non-identifier token follows.
        escape = myBuilder.eof() || !nextTokenIsIdent || CssElementTypes.WHITESPACES.contains(nextToken);
        lastElement = getTokenType();
        super.addToken();
      }
      else {
        escape = true;
      }

      // two identifiers in a row are not joined into one
      if (lastElement == CssElementTypes.CSS_IDENT && getTokenType() == CssElementTypes.CSS_IDENT) {
        break;
      }
    }
    // If nothing matched, one token is consumed anyway. Callers that rely on this method to
    // advance therefore always make progress.
    if (offset == myBuilder.getCurrentOffset()) super.addToken();
    return true;
  }

  /**
   * Parses an ID selector that may be interpolated. It starts from either a hash token or a `#`
   * glued to `#{`, then appends adjacent identifier and interpolation pieces under the same rules
   * as addIdentOrError. The result is one CSS_ID_SELECTOR.
   */
  protected boolean parseIdSelector() {
    // for expressions like '&#{$varname}'
    if (parseInterpolation()) return true;

    if (getTokenType() != CssElementTypes.CSS_HASH &&
        !(getTokenType() == SCSSTokenTypes.HASH_SIGN && myBuilder.rawLookup(1) == SCSSTokenTypes.INTERPOLATION_PREFIX)) {
      return false;
    }
    final PsiBuilder.Marker idSelector = createCompositeElement();
    addToken();
    boolean escape = myBuilder.eof() || CssElementTypes.WHITESPACES.contains(myBuilder.rawLookup(-1)); // # (hash sign) can not be followed by whitespace
    while (!escape) {
      if (parseInterpolation()) {
        escape =
          myBuilder.eof() || !isIdent(myBuilder.rawLookup(-1)) && myBuilder.rawLookup(-1) != SCSSTokenTypes.INTERPOLATION_SUFFIX ||
          CssElementTypes.WHITESPACES.contains(myBuilder.rawLookup(-1));
      }
      else if (SCSSTokenTypes.IDENT_AND_INTERPOLATION.contains(getTokenType()) ||
               SCSSTokenTypes.ELEMENTS_AFTER_INTERPOLATION.contains(getTokenType())) {
        final IElementType nextToken = myBuilder.rawLookup(1);
        final boolean nextTokenIsIdent =
          SCSSTokenTypes.IDENT_AND_INTERPOLATION.contains(nextToken) || SCSSTokenTypes.ELEMENTS_AFTER_INTERPOLATION.contains(nextToken);
        escape = myBuilder.eof() || !nextTokenIsIdent || CssElementTypes.WHITESPACES.contains(myBuilder.rawLookup(1));
        super.addToken();
      }
      else {
        escape = true;
      }
    }
    idSelector.done(CssElementTypes.CSS_ID_SELECTOR);
    return true;
  }

  @Override
  protected boolean parseClass() {
    if (getTokenType() == CssElementTypes.CSS_PERCENT) {
      final PsiBuilder.Marker placeholderSelector = createCompositeElement();
      addToken();
      if (!hasWhitespaceBefore()) {
        addIdentOrError();
      }
      placeholderSelector.done(SCSSElementTypes.SCSS_PLACEHOLDER_SELECTOR);
      return true;
    }
    return super.parseClass();
  }

  /**
   * Parses `#{ value }`, where the content is a strict value list that ends at the suffix. Invalid
   * content is skipped up to the suffix and marked as an invalid term. A missing suffix turns the
   * whole interpolation into an "unclosed interpolation" error. It returns true whenever a prefix
   * was present, even when errors were found.
   */
  public boolean parseInterpolation() {
    if (getTokenType() == SCSSTokenTypes.INTERPOLATION_PREFIX) {
      final PsiBuilder.Marker interpolation = createCompositeElement();
      addSingleToken();

      final PsiBuilder.Marker possibleError = myBuilder.mark();

      if (!parseVariableValue(true, false, SCSSTokenTypes.INTERPOLATION_SUFFIX)) {
        // moveUntilToken also stops at end of input, and then the missing-suffix branch below
        // reports the unclosed interpolation.
        moveUntilToken(TokenSet.create(SCSSTokenTypes.INTERPOLATION_SUFFIX));
        possibleError.error(SASSBundle.message("error.text.invalid.term"));
      }
      else {
        possibleError.drop();
      }

      if (getTokenType() == SCSSTokenTypes.INTERPOLATION_SUFFIX) {
        super.addToken();
        interpolation.done(SCSSElementTypes.SCSS_INTERPOLATION);
      }
      else {
        interpolation.error(SASSBundle.message("error.text.unclosed.interpolation"));
      }
      return true;
    }

    return false;
  }

  protected void parsePropertyOfDeclaration() {
    // Property names go through ident merging, so an interpolated name such as `border-#{$side}`
    // becomes a single property identifier.
    addIdentOrError();
  }

  protected boolean parseCssString() {
    return parseCssString(true);
  }

  private boolean parseCssString(final boolean withInterpolation) {
    if (getTokenType() != CssElementTypes.CSS_STRING_TOKEN) {
      return false;
    }
    final PsiBuilder.Marker string = createCompositeElement();
    addToken();
    while (!myBuilder.eof() && !CssElementTypes.WHITESPACES.contains(myBuilder.rawLookup(-1))) {
      final PsiBuilder.Marker possibleError = myBuilder.mark();
      if (parseInterpolation()) {
        if (!withInterpolation) {
          possibleError.error(CssBundle.message("parsing.error.unexpected.interpolation"));
        }
        else {
          possibleError.drop();
        }
      }
      else {
        possibleError.drop();
        if (getTokenType() == CssElementTypes.CSS_STRING_TOKEN) {
          addToken();
        }
        else {
          break;
        }
      }
    }
    string.done(CssElementTypes.CSS_STRING);
    return true;
  }

  protected IElementType getStylesheetLazyElementType() {
    return SCSSElementTypes.SCSS_LAZY_STYLESHEET;
  }

  protected IElementType getStylesheetElementType() {
    return SCSSElementTypes.SCSS_STYLESHEET;
  }
}

/*
 * Parses the indentation-based Sass syntax into a PSI tree on top of the shared indent-aware
 * preprocessor parser, using line ends and indent depth instead of braces to find where each block
 * ends. The whole-file path goes from parseRoot into parseRootDeclarationBlock, which tries style
 * declarations first and Sass constructs second: variables, mixins, control directives, functions,
 * includes, @use/@forward and generic at-rules. Nested declaration blocks and function bodies are
 * normally collapsed into lazy elements by skipBlock, and are parsed later when parseRoot is
 * called with those element types, which clears the two skip flags. Expressions go through
 * OperationParserHelper using the operator priority table, with parseSimpleExpression supplying
 * each operand.
 */
package org.jetbrains.plugins.sass.parser;

import com.intellij.indentation.OperationParserHelper;
import com.intellij.lang.PsiBuilder;
import com.intellij.lang.WhitespacesAndCommentsBinder;
import com.intellij.lang.WhitespacesBinders;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.css.CssBundle;
import com.intellij.psi.css.impl.CssElementTypes;
import com.intellij.psi.css.impl.parsing.CssParser;
import com.intellij.psi.css.impl.parsing.IndentPreprocessorParser;
import com.intellij.psi.css.impl.parsing.PreprocessorTokenTypeProvider;
import com.intellij.psi.css.impl.util.CssStylesheetLazyElementType;
import com.intellij.psi.css.impl.util.table.CssPropertyUtil;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.ILazyParseableElementType;
import com.intellij.psi.tree.TokenSet;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.sass.SASSBundle;
import org.jetbrains.plugins.sass.psi.SASSElementTypes;
import org.jetbrains.plugins.sass.psi.SASSTokenTypes;
import org.jetbrains.plugins.scss.SCSSElementTypes;
import org.jetbrains.plugins.scss.lexer.SCSSTokenTypes;

/**
 * Also acts as its own binary-operation helper, so the priority and element-type getters further
 * down are what OperationParserHelper reads when parseExpression runs.
 */
public class SASSParser extends IndentPreprocessorParser implements OperationParserHelper.BinaryOperationParser,
                                                                    CssParser {
  /**
   * Priority levels ordered from tightest to loosest binding: index 0 holds the multiplicative
   * operators, including the percent sign, and index 3 the logical ones. parseExpression starts
   * from the last index.
   */
  private static final TokenSet[] OPERATOR_PRIORITY = new TokenSet[]{
    TokenSet.create(SASSTokenTypes.MULTIPLY,
                    SASSTokenTypes.DIVIDE, CssElementTypes.CSS_PERCENT),
    TokenSet.create(SASSTokenTypes.PLUS, SASSTokenTypes.MINUS),
    TokenSet.create(SASSTokenTypes.GE, SASSTokenTypes.GREATER_THAN,
                    SASSTokenTypes.LE, SASSTokenTypes.LESS_THAN,
                    SASSTokenTypes.EQQ, SASSTokenTypes.NEQ),
    TokenSet.create(SASSTokenTypes.AND, SASSTokenTypes.OR,
                    SASSTokenTypes.NOT)};

  /**
   * One element type per priority level, four in all to match the four levels above; every entry
   * is EXPRESSION, so a binary operation node has the same type whatever its operator.
   */
  private static final IElementType[] OPERATOR_ELEMENT_TYPES = new IElementType[]{
    SASSElementTypes.EXPRESSION, SASSElementTypes.EXPRESSION,
    SASSElementTypes.EXPRESSION, SASSElementTypes.EXPRESSION};

  /**
   * Tokens accepted wherever an identifier is expected; both isIdent and getPossibleIdentifiers
   * read this set, so the keyword tokens only, and and or, as well as the ampersand, can stand as
   * names.
   */
  private static final TokenSet POSSIBLE_IDENTIFIERS
    = TokenSet.create(CssElementTypes.CSS_IDENT,
                      SASSTokenTypes.IDENTIFIER,
                      SASSTokenTypes.ONLY, SASSTokenTypes.AND,
                      SASSTokenTypes.OR, SASSTokenTypes.AMPERSAND);

  /**
   * Handles the argument of calc(); it is built with this parser instance, so both work on the
   * same token stream and builder.
   */
  private final SassMathParser myMathParser = new SassMathParser(this);

  /**
   * When true, parseSimpleExpression accepts an important token as an ordinary term.
   * parseVariableValue turns it on only for the duration of one term list and then restores the
   * earlier value, so nested calls leave the outer setting intact.
   */
  private boolean allowImportantInTermList = false;

  /**
   * While true, parseDeclarationBlock collapses an indented block into a lazy element instead of
   * parsing it. parseRoot clears it only when such a block is reparsed as its own root.
   */
  private boolean mySkipDeclarationBlock = true;
  /**
   * Same role as the flag above, for function bodies handled by parseFunctionBody.
   */
  private boolean mySkipFunctionBody = true;

  @Override
  protected boolean parseSelectorSuffix() {
    // Tries each suffix kind in turn and stops at the first one that consumes input; placeholder
    // selectors written as %name are handled here as well as the usual CSS suffixes.
    return parseInterpolation() || parsePlaceholderSelector() || parseClass() ||
           parseIdSelector() || parsePseudo() || parseAttribute();
  }

  @Override
  protected boolean parseIdentMergedToAmpersand() {
    // Set once at least one glued token has been taken, so the base-class handling below runs only
    // when nothing was joined here.
    boolean result = false;

    // Consumes identifiers, minus signs and numbers glued to the ampersand
    while (!hasWhitespaceBefore()) {
      // The loop stops at the first whitespace, so something like &-item is merged with the
      // ampersand while & item is not.
      if (isIdent() && addIdentOrError()) {
        result = true;
      }
      else if (currentTokenIn(CssElementTypes.CSS_MINUS, CssElementTypes.CSS_NUMBER)) {
        addSingleToken();
        result = true;
      }
      else {
        break;
      }
    }

    return result || super.parseIdentMergedToAmpersand();
  }

  @Override
  protected List<IElementType> getSelectorPrefixTokenTypes() {
    return Collections.singletonList(SASSTokenTypes.AMPERSAND);
  }

  /**
   * Builds a PLACEHOLDER_SELECTOR element from a percent sign. A lone % still produces the
   * element, just without a name.
   */
  private boolean parsePlaceholderSelector() {
    if (currentTokenIn(CssElementTypes.CSS_PERCENT)) {
      PsiBuilder.Marker placeholderSelector = mark();
      advance();

      // rawLookup(-1) is the raw token right before the current one; it is the percent sign only
      // when nothing, not even whitespace, sits between % and the name.
      if (!isNewLine() && rawLookup(-1) == CssElementTypes.CSS_PERCENT) {
        parseIdentOrInterpolation();
        parseInterpolationAfterIdent();
      }

      done(placeholderSelector, SASSElementTypes.PLACEHOLDER_SELECTOR);
      return true;
    }
    return false;
  }

  @Override
  protected TokenSet getPossibleIdentifiers() {
    return POSSIBLE_IDENTIFIERS;
  }

  /**
   * Keyframes block for Sass syntax; its body is every following line indented deeper than the
   * line of the keyword.
   */
  private boolean parseKeyframes() {
    if (getTokenType() != CssElementTypes.CSS_KEYFRAMES_SYM) {
      return false;
    }
    // The indent is captured before advancing, so it is the indent of the keyframes line itself.
    final int parentIndent = getCurrentIndent();

    PsiBuilder.Marker keyframes = mark();
    advance();

    if (!isNewLine() && parseIdentOrInterpolation()) {
      parseInterpolationAfterIdent();
    }
    else {
      errorUntilEol(SASSBundle.message("parsing.error.keyframes.name.expected"));
    }

    // The line after the name must be indented deeper; otherwise an error is reported and the loop
    // below never runs.
    if (parentIndent >= getCurrentIndent()) {
      error(SASSBundle.message("parsing.error.keyframes.block.expected"));
    }

    while (!eof() && parentIndent < getCurrentIndent()) {
      // The loop stops at the first line that is neither a keyframe ruleset nor a Sass construct,
      // and leaves that line to the caller.
      if (!parseKeyframesRuleset(parentIndent) && !parseSassConstructionsDeclarations()) {
        break;
      }
    }

    done(keyframes, CssElementTypes.CSS_KEYFRAMES_RULE);
    return true;
  }

  @Override
  public boolean parseInterpolation() {
    if (currentTokenIn(SASSTokenTypes.INTERPOLATION_PREFIX)) {
      PsiBuilder.Marker interpolation = mark();
      advance();

      // Wraps everything inside the braces, so a failed term list turns all tokens up to the
      // closing suffix into a single error element.
      PsiBuilder.Marker possibleError = mark();
      if (!parseTermList(false, SASSTokenTypes.INTERPOLATION_SUFFIX)) {
        advanceUntil(TokenSet.create(SASSTokenTypes.INTERPOLATION_SUFFIX));
        possibleError.error(SASSBundle.message("error.text.invalid.term"));
      }
      else {
        drop(possibleError);
      }

      // A missing suffix or a line break still closes the interpolation element, but without the
      // suffix, and marks the rest of the line as an error.
      if (isNewLine() || !currentTokenIn(SASSTokenTypes.INTERPOLATION_SUFFIX)) {
        done(interpolation, SASSElementTypes.INTERPOLATION);
        errorUntilEol(SASSBundle.message("parsing.error.unclosed.interpolation"));
      }
      else {
        advance();
        done(interpolation, SASSElementTypes.INTERPOLATION);
      }

      return true;
    }

    return false;
  }

  @Override
  protected boolean parsePropertyRuleset() {
    // Handles a nested-property ruleset, a declaration whose deeper-indented lines form its block.
    // First it tries a declaration that has a value, such as font: bold followed by an indented
    // block, and accepts it only if the next line is deeper. If that fails it tries a declaration
    // without a value, such as font: followed by indented lines. A declaration with a value but no
    // deeper line makes the whole condition false and is rolled back.
    PsiBuilder.Marker rulesetMarker = mark(true);
    int indent = getCurrentIndent();

    boolean parsedWithValue = parseDeclaration(true, true, true);
    if (parsedWithValue && indent < getCurrentIndent() ||
        !parsedWithValue && parseDeclaration(false, true, true)) {

      parseDeclarationBlock(indent);
      done(rulesetMarker, SASSElementTypes.PROPERTY_RULESET);
      return true;
    }

    rollbackTo(rulesetMarker);
    return false;
  }

  /**
   * Handles $name: value. Both the variable token and the colon must be present before anything is
   * consumed, so any other use of a variable falls through to later alternatives.
   */
  private boolean parseVariableDeclaration() {
    if (currentTokenIn(SASSTokenTypes.VARIABLE) && lookAhead(1) == SASSTokenTypes.COLON) {
      PsiBuilder.Marker variableDeclaration = mark();

      PsiBuilder.Marker variableNameMarker = mark();
      advance();
      done(variableNameMarker, SASSElementTypes.VARIABLE);

      // Steps over the colon that the lookahead check above already confirmed.
      advance();

      if (!parseVariableValue(true)) {
        error(SASSBundle.message("parsing.error.variable.value.expected"));
      }

      // The default, global and dynamic flags end a term list through isTermListFinished, so they
      // are left for this loop and stay inside the declaration element.
      while (!isNewLine() && currentTokenIn(SASSTokenTypes.DEFAULT, SASSTokenTypes.GLOBAL, SASSTokenTypes.DYNAMIC)) {
        advance();
      }

      expectEolOrEof();

      done(variableDeclaration, SASSElementTypes.VARIABLE_DECLARATION);

      return true;
    }

    return false;
  }

  private boolean parseVariableDeclarationWithoutValue() {
    if (currentTokenIn(SASSTokenTypes.VARIABLE)) {
      PsiBuilder.Marker variableDeclaration = mark();

      PsiBuilder.Marker variableNameMarker = mark();
      advance();
      done(variableNameMarker, SASSElementTypes.VARIABLE);

      done(variableDeclaration, SASSElementTypes.VARIABLE_DECLARATION);

      return true;
    }

    return false;
  }

  /**
   * Parses a term list with important allowed as a term; stopElements are passed through to
   * parseTermList.
   */
  private boolean parseVariableValue(boolean strict, IElementType... stopElements) {
    boolean oldValue = allowImportantInTermList;
    allowImportantInTermList = true;

    boolean result = parseTermList(strict, stopElements);

    allowImportantInTermList = oldValue;

    return result;
  }

  @Override
  protected boolean parseInclude() {
    if (getTokenType() == SASSTokenTypes.INCLUDE) {
      // Indent of the include line; a following line counts as a content block only if it is
      // indented deeper than this.
      int includeIndent = getCurrentIndent();

      // The outer marker can wrap the include together with its content block as a CSS_RULESET;
      // the inner one covers only the include itself and is closed before the block.
      PsiBuilder.Marker possibleRuleset = mark();
      PsiBuilder.Marker marker = mark();
      advance();

      if (currentTokenIn(SASSTokenTypes.IDENTIFIER, SASSTokenTypes.FUNCTION_TOKEN)) {
        advance();

        // Optional module namespace, as in module.mixin-name; the part after the period must be an
        // identifier or a function token.
        if (!isNewLine() && getTokenType() == CssElementTypes.CSS_PERIOD) {
          advance();

          if (!isNewLine() && (getTokenType() == CssElementTypes.CSS_IDENT ||
                               getTokenType() == CssElementTypes.CSS_FUNCTION_TOKEN)) {
            advance();
          }
          else {
            error(CssBundle.message("parsing.error.identifier.expected"));
          }
        }

        if (!isNewLine()) {
          parseArgumentList();
        }

        // using is matched by its text, since it reaches the parser as a plain identifier or
        // function token; its parameter list follows it.
        if ((getTokenType() == CssElementTypes.CSS_IDENT || getTokenType() == CssElementTypes.CSS_FUNCTION_TOKEN)
            && "using".equals(getTokenText())) {

          addToken();
          parseParameterList();
        }
      }
      else {
        error(SASSBundle.message("parsing.error.mixin.name.expected"));
      }

      done(marker, SASSElementTypes.INCLUDE);

      expectEolOrEof();

      // With no deeper line the outer marker is dropped, so a plain include is not wrapped in a
      // ruleset.
      if (!eof() && getCurrentIndent() > includeIndent) {
        parseDeclarationBlock(includeIndent);
        done(possibleRuleset, CssElementTypes.CSS_RULESET);
      }
      else {
        drop(possibleRuleset);
      }

      return true;
    }

    return false;
  }

  @Override
  protected boolean parseDeclaration() {
    // The base-class entry point: a value is required, no line end is forced and the text cannot
    // be a selector.
    return parseDeclaration(true, false, false);
  }

  private boolean parseDeclaration(boolean requirePropertyValue, boolean requireNewLineAfterDeclaration, boolean couldBeSelector) {
    // Fills in the defaults: a leading colon is allowed, the element type is DECLARATION, and a
    // failure rolls back instead of keeping a partial element.
    return parseDeclaration(true, requirePropertyValue, requireNewLineAfterDeclaration, couldBeSelector, SASSElementTypes.DECLARATION,
                            false);
  }

  private boolean parseDeclaration(boolean allowColonBefore,
                                   boolean requirePropertyValue,
                                   boolean requireNewLineAfterDeclaration,
                                   boolean couldBeSelector,
                                   IElementType elementType,
                                   boolean require) {
    // Every early failure rolls back to this marker unless require is set, in which case a partial
    // element is kept together with its errors.
    PsiBuilder.Marker declarationMarker = mark(true);

    boolean colonWasBefore = false;
    // Old-style syntax with the colon before the name, as in :color red; the colon counts only if
    // it is directly glued to the next token.
    if (allowColonBefore && currentTokenIn(SASSTokenTypes.COLON) && ":".equals(getTokenText())
        && !SASSTokenTypes.WHITESPACE_TOKENS.contains(rawLookup(1))) {
      advance();
      colonWasBefore = true;
    }

    // A leading asterisk before the property name is consumed; if the line ends right after it,
    // the text is not a declaration.
    if (currentTokenIn(SASSTokenTypes.MULTIPLY)) {
      advance();
      if (isNewLine()) {
        rollbackTo(declarationMarker);
        return false;
      }
    }

    // Properties whose name ends in filter get their comma-separated values parsed by the special
    // loop below; an interpolation glued to the name switches this off.
    boolean filterProperty = getTokenType() == CssElementTypes.CSS_IDENT && getTokenText().endsWith("filter");
    boolean colonMissed = false;

    if (parseIdentOrInterpolation()) {
      if (parseInterpolationAfterIdent()) {
        filterProperty = false;
      }

      //The colon after the property name has to be followed by whitespace
      if (!colonWasBefore) {
        // A colon glued to the next token does not end the name, so a:hover is rolled back when
        // couldBeSelector is set and a caller can then try it as a ruleset.
        if (!isNewLine() && currentTokenIn(SASSTokenTypes.COLON) && SASSTokenTypes.WHITESPACE_TOKENS.contains(rawLookup(1))) {
          advance();
        }
        else if (couldBeSelector) {
          rollbackTo(declarationMarker);
          return false;
        }
        else {
          // colonMissed is true only when there is no colon at all; a colon glued to the next
          // token still counts as present here.
          colonMissed = !currentTokenIn(SASSTokenTypes.COLON);
        }
      }

      // Failure branch: a value was required but the line ended, the input ended, or the colon is
      // missing.
      if ((requirePropertyValue && isNewLine()) || eof() || colonMissed) {
        if (require) {
          // Example: the media feature (color) arrives with requirePropertyValue false and require
          // true; after color the current token is the closing parenthesis, so colonMissed is
          // true, no error is added, and the element is still closed as a feature.
          if (requirePropertyValue || !colonMissed) {
            error(SASSBundle.message("parsing.error.property.value.expected"));
          }

          done(declarationMarker, elementType);

          return false;
        }
        else {
          rollbackTo(declarationMarker);
          return false;
        }
      }

      if (filterProperty) {
        // Each comma-separated run of terms becomes a CSS_TERM inside one CSS_TERM_LIST. When a
        // run is not followed by a comma, both markers are dropped and the loop ends, leaving the
        // tokens already parsed outside any wrapper.
        while (!isNewLine() && !eof()) {
          PsiBuilder.Marker termList = createCompositeElement();
          PsiBuilder.Marker term = createCompositeElement();
          parseTermList(false, false, CssElementTypes.CSS_COMMA);
          if (currentTokenIn(CssElementTypes.CSS_COMMA)) {
            term.done(CssElementTypes.CSS_TERM);
            do {
              advance();
              term = createCompositeElement();
              parseTermList(false, false, CssElementTypes.CSS_COMMA);
              term.done(CssElementTypes.CSS_TERM);
            }
            while (currentTokenIn(CssElementTypes.CSS_COMMA));
            termList.done(CssElementTypes.CSS_TERM_LIST);
          }
          else {
            term.drop();
            termList.drop();
            break;
          }
        }
        // Anything left on the line must be important when a line end is required; otherwise an
        // important token is just consumed if present.
        if (!isNewLine() && !eof()) {
          if (requireNewLineAfterDeclaration) {
            expect(SASSTokenTypes.IMPORTANT, CssBundle.message("parsing.error.unexpected.term"));
          }
          else if (currentTokenIn(SASSTokenTypes.IMPORTANT)) {
            advance();
          }
        }
      }
      else if (parseTermList()) {
        if (!isNewLine() && !eof()) {
          if (requireNewLineAfterDeclaration) {
            expect(SASSTokenTypes.IMPORTANT, CssBundle.message("parsing.error.unexpected.term"));
          }
          else if (currentTokenIn(SASSTokenTypes.IMPORTANT)) {
            advance();
          }
        }
      }
      else if (requirePropertyValue) {
        // A required value is missing: an error is reported and the tokens up to the end of the
        // term list are wrapped as a TERM_LIST, so the declaration still has a value node.
        PsiBuilder.Marker termListMarker = mark();
        error(SASSBundle.message("parsing.error.value.expected"));
        while (!isTermListFinished()) {
          advance();
        }
        done(termListMarker, SASSElementTypes.TERM_LIST);
      }

      done(declarationMarker, elementType);

      // The line-end check comes after done, so an error for trailing tokens falls outside the
      // declaration element.
      if (requireNewLineAfterDeclaration) {
        expectEolOrEof();
      }

      return true;
    }

    rollbackTo(declarationMarker);
    return false;
  }

  @Override
  protected boolean selectorsCouldBeInANewLine(final int lineIndent) {
    // A selector list never continues onto the next line in this syntax.
    return false;
  }

  @Override
  protected boolean parseMediaExpression() {
    boolean result = false;

    if (getTokenType() == CssElementTypes.CSS_LPAREN) {
      PsiBuilder.Marker mediaExpression = mark();
      expect(CssElementTypes.CSS_LPAREN, "'('");

      // A custom expression is tried first. It is skipped when the parenthesis is empty, when the
      // contents start with an identifier followed by a colon, closing parenthesis or comma, as in
      // (min-width: 100px), or when the current token is the last one on its line; those cases are
      // parsed as a media feature declaration instead.
      PsiBuilder.Marker toRollback = mark(true);
      if (!isTermListFinished() && !(isIdent() && tokenIn(lookAhead(1), CssElementTypes.CSS_COLON, CssElementTypes.CSS_RPAREN,
                                                          CssElementTypes.CSS_COMMA)) && !isLastLineElement()) {
        result = parseCustomMediaExpression();
      }
      if (!result) {
        rollbackTo(toRollback);
        //  forced parsing mediaExpression as Declaration
        result = true;

        // An empty feature, or one cut off by a line end, is reported here; the declaration call
        // below still builds the feature element because require is passed as true.
        if (isNewLine() || currentTokenIn(CssElementTypes.CSS_RPAREN)) {
          error(CssBundle.message("parsing.error.media.feature.expected"));
        }
        parseDeclaration(false, false, false, false, CssElementTypes.CSS_MEDIA_FEATURE, true);
      }
      else {
        drop(toRollback);
      }
      parseRightParenthesis();

      done(mediaExpression, CssElementTypes.CSS_MEDIA_EXPRESSION);
    }
    else if (isInterpolation()) {
      final PsiBuilder.Marker mediaExpression = mark();
      parseInterpolation();
      done(mediaExpression, CssElementTypes.CSS_MEDIA_EXPRESSION);
      result = true;
    }

    return result;
  }

  /**
   * Parses term, optionally followed by a colon and a second term; once a colon has been consumed
   * the second part is required.
   */
  private boolean parseCustomMediaExpression() {
    if (parseTermList(true, CssElementTypes.CSS_COLON, CssElementTypes.CSS_RPAREN)) {
      if (getTokenType() == CssElementTypes.CSS_COLON) {
        addSingleToken();
        if (!parseTermList(true, CssElementTypes.CSS_RPAREN)) {
          error(CssBundle.message("parsing.error.term.expected"));
        }
      }
      return true;
    }
    return false;
  }

  @Override
  protected boolean isInterpolation() {
    return currentTokenIn(SASSTokenTypes.INTERPOLATION_PREFIX);
  }

  @Override
  protected boolean isIdSelectorStart() {
    // Adds a hash sign immediately followed, with no whitespace, by an interpolation prefix as an
    // id selector start.
    return super.isIdSelectorStart() ||
           (currentTokenIn(SASSTokenTypes.HASH_SIGN) && rawLookup(1) == SASSTokenTypes.INTERPOLATION_PREFIX);
  }

  @Override
  protected boolean isTermListFinished() {
    // These flags end a value, so a variable's flags stay outside its term list and
    // parseVariableDeclaration consumes them.
    return currentTokenIn(SASSTokenTypes.DEFAULT, SASSTokenTypes.DYNAMIC, SASSTokenTypes.GLOBAL) ||
           super.isTermListFinished();
  }

  /**
   * Outside a lazy reparse the body is collapsed into a FUNCTION_BODY element by skipBlock.
   */
  private void parseFunctionBody(final int parentIndent) {
    if (mySkipFunctionBody) {
      skipBlock(parentIndent, SASSElementTypes.FUNCTION_BODY);
    }
    else {
      // Set back to true before descending, so the bodies of control directives inside the
      // function are collapsed lazily, not parsed in this pass.
      mySkipFunctionBody = true;

      while (!eof() && getCurrentIndent() > parentIndent) {
        // Only variable declarations, control directives and @return are valid lines in a function
        // body.
        if (parseVariableDeclaration() || parseControlDirectives(false) || parseReturnStatement()) {
          continue;
        }

        // Any other line becomes one error element covering its first token and the rest of that
        // line.
        PsiBuilder.Marker errorMarker = mark();
        advance();
        advanceUntilEol();
        errorMarker.error(SASSBundle.message("error.text.functions.can.only.contain.variable.declarations"));
      }

      // This branch runs only when the body is parsed as its own root, so any input left over, at
      // a shallower indent, is marked as an error.
      if (!eof()) {
        errorUntilEof();
      }

      mySkipFunctionBody = false;
    }
  }

  @Override
  protected void parseDeclarationBlock(final int parentIndent) {
    if (mySkipDeclarationBlock) {
      skipBlock(parentIndent, SASSElementTypes.DECLARATION_BLOCK);
    }
    else {
      // As in parseFunctionBody, nested blocks stay lazy during this pass; -1 as the parent indent
      // lets the loop take every remaining line.
      mySkipDeclarationBlock = true;

      parseRootDeclarationBlock(-1);

      if (!eof()) {
        errorUntilEof();
      }

      mySkipDeclarationBlock = false;
    }
  }

  /**
   * Consumes every token on the lines indented deeper than parentIndent and collapses them into a
   * single lazy element. The edge binders decide which neighbouring comments, indent and
   * whitespace belong to it. With no deeper line, no element is created.
   */
  private void skipBlock(final int parentIndent, @NotNull ILazyParseableElementType elementType) {
    PsiBuilder.Marker declarationBlockMarker = mark();

    if (!eof() && parentIndent < getCurrentIndent()) {
      while (!eof() && parentIndent < getCurrentIndent()) {
        advance();
      }

      collapse(declarationBlockMarker, elementType);
      declarationBlockMarker.setCustomEdgeTokenBinders(COMMENTS_AND_INDENT_BEFORE_BINDER, WHITE_SPACES_AFTER_BINDER);
    }
    else {
      drop(declarationBlockMarker);
    }
  }

  private void parseRootDeclarationBlock(final int parentIndent) {
    // Works one construct at a time while lines stay deeper than parentIndent; every rolled-back
    // attempt is undone, so it leaves no nodes behind.
    while (!eof() && getCurrentIndent() > parentIndent) {
      PsiBuilder.Marker toRollback = mark(true);
      if (parseSmthInBlock(parentIndent)) {
        drop(toRollback);

        continue;
      }

      // A failed attempt is rolled back, including the error markers and the single token that
      // parseSmthInBlock consumed on failure, before the keyframe-ruleset form is tried.
      rollbackTo(toRollback);
      toRollback = mark(true);

      if (!parseKeyframesRuleset(parentIndent)) {
        rollbackTo(toRollback);

        // The second call repeats the first attempt but keeps its error nodes. On failure it
        // always consumes at least one token, so the loop keeps making progress.
        parseSmthInBlock(parentIndent);
      }
      else {
        drop(toRollback);
      }
    }

  }

  /**
   * Returns true only for a recognised construct. On failure it either parses a stray variable and
   * flags it, or turns exactly one token into an error.
   */
  private boolean parseSmthInBlock(final int parentIndent) {
    if (parseStyleDeclarations(parentIndent) || parseSassConstructionsDeclarations()) {
      return true;
    }

    if (parseVariable()) {
      error(SASSBundle.message("parsing.error.unexpected.variable"));
    }
    else {
      PsiBuilder.Marker errorMarker = mark();
      advance();
      errorMarker.error(CssBundle.message("parsing.error.unexpected.token"));
    }

    return false;
  }

  private boolean parseSassConstructionsDeclarations() {
    // Alternatives are tried in this order and the first match wins; the variable declaration
    // comes first, so $name: value is never taken by a later rule.
    return parseVariableDeclaration()
           || parseMixin()
           || parseControlDirectives(true)
           || parseFunctionDeclaration()
           || parseInclude()
           || parseImport()
           || parseUseAtRule()
           || parseForwardAtRule()
           || parseGenericAtRule()
           || parseContent();
  }

  private boolean parseUseAtRule() {
    if (getTokenType() != SCSSTokenTypes.USE) {
      return false;
    }

    PsiBuilder.Marker useAtRule = myBuilder.mark();
    addToken();

    if (!parseImportDestination()) {
      error(SASSBundle.message("parsing.error.string.expected"));
    }

    // The words as, with, show and hide reach the parser as plain identifiers and are matched by
    // their text; each clause must stay on the same line.
    if (!isNewLine() && getTokenType() == CssElementTypes.CSS_IDENT && "as".equals(getTokenText())) {
      PsiBuilder.Marker useAs = myBuilder.mark();
      addToken();

      if(isNewLine()) {
        error(CssBundle.message("parsing.error.identifier.expected"));
      } else if(getTokenType() == CssElementTypes.CSS_ASTERISK) {
          addToken();
      } else {
        addIdentOrError();
      }

      useAs.done(SASSElementTypes.SASS_USE_AS);
    }

    if (!isNewLine() && getTokenType() == CssElementTypes.CSS_IDENT && "with".equals(getTokenText())) {
      PsiBuilder.Marker useWith = myBuilder.mark();
      addToken();

      parseArgumentList();

      useWith.done(SASSElementTypes.SASS_USE_WITH);
    }

    useAtRule.done(SASSElementTypes.SASS_USE_AT_RULE);

    expectEolOrEof();

    return true;
  }

  private boolean parseForwardAtRule() {
    if (getTokenType() != SCSSTokenTypes.FORWARD) {
      return false;
    }

    PsiBuilder.Marker forwardAtRule = myBuilder.mark();
    addToken();

    if (!parseImportDestination()) {
      error(SASSBundle.message("parsing.error.string.expected"));
    }

    if (!isNewLine() && getTokenType() == CssElementTypes.CSS_IDENT && "as".equals(getTokenText())) {
      addToken();

      if(isNewLine()) {
        error(CssBundle.message("parsing.error.identifier.expected"));
      } else {
        // The prefix must be an identifier directly followed by an asterisk; an asterisk is
        // required only when the identifier was parsed.
        if(addIdentOrError()) {
          if(!isNewLine() && getTokenType() == CssElementTypes.CSS_ASTERISK) {
            addToken();
          } else {
            error(SASSBundle.message("parsing.error.asterisk.expected"));
          }
        }
      }
    }

    if(!isNewLine() && getTokenType() == CssElementTypes.CSS_IDENT &&
       ("show".equals(getTokenText()) || "hide".equals(getTokenText()))) {
      addToken();

      // Each entry of a show or hide list is an identifier or a variable. A comma followed by
      // anything else reports an error and ends the list.
      if(!isNewLine() && (getTokenType() == CssElementTypes.CSS_IDENT || getTokenType() == SCSSTokenTypes.VARIABLE)) {
        addToken();

        while (!isNewLine() && getTokenType() == CssElementTypes.CSS_COMMA) {
          addToken();

          if(isNewLine() || (getTokenType() != CssElementTypes.CSS_IDENT && getTokenType() != SCSSTokenTypes.VARIABLE)) {
            error(CssBundle.message("parsing.error.identifier.expected"));

            break;
          }

          addToken();
        }
      } else {
        error(CssBundle.message("parsing.error.identifier.expected"));
      }
    }

    if (!isNewLine() && getTokenType() == CssElementTypes.CSS_IDENT && "with".equals(getTokenText())) {
      // Uses the same SASS_USE_WITH element as @use.
      PsiBuilder.Marker useWith = myBuilder.mark();
      addToken();

      parseArgumentList();

      useWith.done(SASSElementTypes.SASS_USE_WITH);
    }

    forwardAtRule.done(SASSElementTypes.SASS_FORWARD_AT_RULE);

    expectEolOrEof();

    return true;
  }

  /**
   * Fallback for any at-keyword not matched earlier: every token up to the end of the line is
   * taken as it is, and an indented block after it belongs to the rule.
   */
  private boolean parseGenericAtRule() {
    if (getTokenType() != CssElementTypes.CSS_ATKEYWORD) {
      return false;
    }

    int indent = getCurrentIndent();

    PsiBuilder.Marker atRule = mark(true);
    addToken();

    while (!isNewLine() && !eof()) {
      addToken();
    }

    parseDeclarationBlock(indent);

    atRule.done(CssElementTypes.CSS_GENERIC_AT_RULE);

    return true;
  }

  private boolean parseStyleDeclarations(final int parentIndent) {
    // Order matters: the nested-property ruleset and the declaration with couldBeSelector come
    // before parseRuleset, so font: bold is a declaration, while a:hover, with a glued colon, is
    // rolled back and reaches the ruleset parser.
    return parseNamespaceList(parentIndent) || parseCharset() || parsePropertyRuleset() || parseDeclaration(true, true, true)
           || parseRuleset(parentIndent) || parsePage() || parseCounterStyle() || parseDocument() || parseRegion() || parseScopeRule()
           || parseKeyframes() || parseSupports() || parseFontFace() || parseViewPort() || parseExtend()
           || parseAtRoot() || parsePageMarginRules() || parseRulesetMedia();
  }

  private boolean parseReturnStatement() {
    if (getTokenType() == SASSTokenTypes.RETURN) {
      PsiBuilder.Marker returnStatement = mark();
      advance();

      parseVariableValue(true);

      done(returnStatement, SASSElementTypes.RETURN_STATEMENT);
      return true;
    }

    return false;
  }

  private boolean parseContent() {
    if (getTokenType() == SASSTokenTypes.CONTENT) {
      PsiBuilder.Marker atRule = mark();
      advance();

      // The argument list is parsed only when an opening parenthesis comes right after @content.
      if (getTokenType() == CssElementTypes.CSS_LPAREN) {
        parseArgumentList();
      }

      done(atRule, SASSElementTypes.CONTENT_STATEMENT);

      expectEolOrEof();

      return true;
    }

    return false;
  }

  /**
   * Groups consecutive namespace rules into one list element; this happens only at the start of a
   * line and only while lines stay deeper than parentIndent. The marker is dropped if none was
   * found.
   */
  private boolean parseNamespaceList(final int parentIndent) {
    PsiBuilder.Marker importList = mark();
    boolean result = false;

    if (isNewLine()) {
      while (parentIndent < getCurrentIndent() && parseNamespace()) {
        result = true;
      }
    }

    if (result) {
      done(importList, CssElementTypes.CSS_NAMESPACE_LIST);
    }
    else {
      drop(importList);
    }

    return result;
  }

  @SuppressWarnings("SpellCheckingInspection")
  private boolean parseExtend() {
    if (getTokenType() == SASSTokenTypes.EXTEND_TOKEN) {
      PsiBuilder.Marker marker = mark();
      advance();

      // The selector list ends at the current line, since the current indent is passed as its
      // parent indent.
      if (!parseSelectorList(getCurrentIndent(), false, false)) {
        error(CssBundle.message("parsing.error.selector.expected"));
      }

      if (!isNewLine() && currentTokenIn(SCSSTokenTypes.OPTIONAL)) {
        addToken();
      }
      else if (!isNewLine() && "!".equals(getTokenText())) {
        addSingleToken();

        PsiBuilder.Marker error = mark();
        if (!isNewLine() && isIdent() && !hasWhitespaceBefore()) {
          addToken();
        }
        error.error(SASSBundle.message("parsing.error.excl.optional.expected"));
      }

      done(marker, SASSElementTypes.EXTEND);
      expectEolOrEof();
      return true;
    }
    return false;
  }

  private boolean parseAtRoot() {
    if (getTokenType() == SASSTokenTypes.AT_ROOT_TOKEN) {
      // The indent of the @at-root line, used to find its block.
      final int indent = getCurrentIndent();

      PsiBuilder.Marker atRoot = mark();
      advance();

      if (currentTokenIn(CssElementTypes.CSS_LPAREN)) {
        addToken();

        PsiBuilder.Marker atRootQuery = mark();
        // The query has the form (with: x y) or (without: x y). The keyword is parsed either way
        // but flagged unless it is exactly with or without, and the values are the identifiers
        // that follow the colon.
        if (isIdent()) {
          String text = getTokenText();

          PsiBuilder.Marker possibleError = mark();
          addIdentOrError();
          if("without".equals(text) || "with".equals(text)) {
            possibleError.drop();
          } else {
            possibleError.error(SASSBundle.message("parsing.error.with.or.without.query.expected"));
          }

          if (!isNewLine() && currentTokenIn(CssElementTypes.CSS_COLON)) {
            addToken();

            PsiBuilder.Marker queryValue = mark();

            while (isIdent()) {
              addIdentOrError();
            }

            done(queryValue, SASSElementTypes.AT_ROOT_QUERY_VALUE);
          }
          else {
            errorUntilEol(SASSBundle.message("parsing.error.colon.expected"));
          }
        }
        else {
          error(SASSBundle.message("parsing.error.with.or.without.query.expected"));
        }
        done(atRootQuery, SASSElementTypes.AT_ROOT_QUERY);

        if (!isNewLine() && currentTokenIn(CssElementTypes.CSS_RPAREN)) {
          addToken();
        }
        else {
          errorUntilEol(CssBundle.message("parsing.error.closing.parenthesis.expected"));
        }

        expectEolOrEof();
      }
      else if (!isNewLine() && !parseSelectorList(getCurrentIndent())) {
        error(CssBundle.message("parsing.error.selector.expected"));
        expectEolOrEof();
      }

      parseDeclarationBlock(indent);

      done(atRoot, SASSElementTypes.AT_ROOT);
      expectEolOrEof();
      return true;
    }

    return false;
  }

  @Override
  protected boolean parseParameter() {
    // The parameter element wraps a VARIABLE_DECLARATION, so $name, $name: default and $args...
    // all share the same shape.
    PsiBuilder.Marker parameter = mark();
    PsiBuilder.Marker declaration = mark();
    boolean defaultValueParsed = false;

    if (parseVariable()) {
      if (!isNewLine() && currentTokenIn(SASSTokenTypes.COLON)) {
        defaultValueParsed = true;
        advance();
        if (isNewLine() || !parseVariableValue(true, CssElementTypes.CSS_COMMA)) {
          error(SASSBundle.message("parsing.error.variable.value.expected"));
        }
      }

      done(declaration, SASSElementTypes.VARIABLE_DECLARATION);
      // The rest marker is accepted only when there is no default value.
      if(!defaultValueParsed) {
        parseThreeDots();
      }
      done(parameter, SASSElementTypes.PARAMETER);
      return true;
    }

    drop(declaration);
    drop(parameter);
    return false;
  }

  @Override
  @NotNull
  public PsiBuilder.Marker createCompositeElement() {
    // Composite elements here are plain builder markers; callers close them with the CSS element
    // types themselves.
    return mark();
  }

  private boolean parseFunction() {
    // Namespaced call module.func(...). It is skipped when the previous raw token is a period, so
    // the middle of a longer dotted chain is not started again as a call.
    if (rawLookup(-1) != CssElementTypes.CSS_PERIOD &&
        getTokenType() == CssElementTypes.CSS_IDENT && lookAhead(1) == CssElementTypes.CSS_PERIOD
        && lookAhead(2) == CssElementTypes.CSS_FUNCTION_TOKEN) {
      PsiBuilder.Marker function = createCompositeElement();
      addToken();
      addToken();
      addToken();

      if (!parseArgumentList()) {
        error(CssBundle.message("parsing.error.opening.parenthesis.expected"));
      }

      function.done(CssElementTypes.CSS_FUNCTION);

      return true;
    }

    if (getTokenType() == CssElementTypes.CSS_FUNCTION_TOKEN && lookAhead(1) == CssElementTypes.CSS_LPAREN) {
      // Vendor prefixes are removed before the comparison, which ignores case, so a prefixed calc
      // also goes to the math parser.
      String functionName = CssPropertyUtil.getElementNameWithoutVendorPrefix(StringUtil.notNullize(getTokenText()));

      if (functionName.equalsIgnoreCase("calc")) {
        PsiBuilder.Marker functionInvocationMarker = mark();

        // Consumes the function name and the opening parenthesis, which the lookahead above
        // confirmed.
        advance();
        advance();

        PsiBuilder.Marker termList = mark();
        boolean result = myMathParser.parse();
        termList.done(CssElementTypes.CSS_TERM_LIST);

        parseRightParenthesis();

        done(functionInvocationMarker, CssElementTypes.CSS_FUNCTION);

        // The function element is closed whatever the math parser reported; only the return value
        // carries its result.
        return result;
      }

      PsiBuilder.Marker functionInvocationMarker = mark();

      advance();

      if (!parseArgumentList()) {
        error(CssBundle.message("parsing.error.opening.parenthesis.expected"));
        // The call fails only when the argument list is missing and the line has ended; the
        // element is still closed so the tree stays balanced.
        if (isNewLine()) {
          error(CssBundle.message("parsing.error.closing.parenthesis.expected"));
          done(functionInvocationMarker, CssElementTypes.CSS_FUNCTION);
          return false;
        }
      }
      done(functionInvocationMarker, CssElementTypes.CSS_FUNCTION);
      return true;
    }

    return false;
  }

  @Override
  protected boolean parseMap() {
    if (getTokenType() == CssElementTypes.CSS_LPAREN) {
      // Example: (a: 1, b: 2) becomes a MAP with two entries. For (1 + 2) the first entry has no
      // colon, parseMapEntry fails, and the rollback removes its error so parseParenthesis can
      // take the text.
      PsiBuilder.Marker possibleMap = mark(true);

      advance();

      if (parseMapEntry()) {
        while (!isNewLine() && currentTokenIn(CssElementTypes.CSS_COMMA)) {
          addSingleToken();

          // A closing parenthesis right after a comma makes parseMapEntry return false, so a
          // trailing comma as in (a: 1,) is accepted.
          if (isNewLine() || !parseMapEntry()) {
            break;
          }
        }
        if (isNewLine()) {
          error(CssBundle.message("parsing.error.closing.parenthesis.expected"));
        }
        else {
          parseRightParenthesis();
        }

        done(possibleMap, SASSElementTypes.MAP);
        return true;
      }

      rollbackTo(possibleMap);
    }

    return false;
  }

  /**
   * An entry is a key term list, a colon, then a value term list that ends at a comma. A missing
   * value is reported but the entry is still kept; a missing colon makes the entry fail.
   */
  private boolean parseMapEntry() {
    if (getTokenType() == CssElementTypes.CSS_RPAREN) return false;
    PsiBuilder.Marker mapEntry = createCompositeElement();

    if (parseTermList(true, CssElementTypes.CSS_COLON, CssElementTypes.CSS_COMMA)) {
      if (getTokenType() == CssElementTypes.CSS_COLON) {
        addSingleToken();
        if (!parseTermList(true, CssElementTypes.CSS_COMMA)) {
          error(CssBundle.message("parsing.error.term.expected"));
        }

        mapEntry.done(SASSElementTypes.MAP_ENTRY);
        return true;
      }

      error(SASSBundle.message("parsing.error.colon.expected"));
    }

    drop(mapEntry);
    return false;
  }

  @Override
  protected boolean isTrailingCommaInParamsAllowed() {
    return true;
  }

  @Override
  protected boolean parseArgument() {
    // Keyword argument $name: value, stored as a VARIABLE_DECLARATION; the value may be left empty
    // if the line ends.
    if (getTokenType() == SASSTokenTypes.VARIABLE && lookAhead(1) == SASSTokenTypes.COLON) {
      PsiBuilder.Marker declarationMarker = mark();
      parseVariable();

      if (currentTokenIn(SASSTokenTypes.COLON)) {
        advance();

        if (!isNewLine()) {
          parseVariableValue(true, CssElementTypes.CSS_COMMA);
        }
      }

      done(declarationMarker, SASSElementTypes.VARIABLE_DECLARATION);

      return true;
    }
    // Spread argument such as $list...; the raw lookup requires the period to be glued to the
    // variable.
    if(getTokenType() == SASSTokenTypes.VARIABLE && rawLookup(1) == CssElementTypes.CSS_PERIOD) {
      PsiBuilder.Marker term = mark();
      parseVariable();
      parseThreeDots();
      done(term, CssElementTypes.CSS_TERM);
      return true;
    }

    // Any other argument is a value ending at a comma, with important allowed and strict off.
    return parseVariableValue(false, CssElementTypes.CSS_COMMA);
  }

  @Nullable
  protected IElementType getParameterListElementType() {
    return SASSElementTypes.PARAMETER_LIST;
  }

  private boolean parseMixin() {
    // Accepts @mixin as well as the = shorthand; the block is every line deeper than the mixin
    // line.
    if (currentTokenIn(SASSTokenTypes.MIXIN, SASSTokenTypes.EQUALS)) {
      int indent = getCurrentIndent();
      PsiBuilder.Marker marker = mark();
      advance();

      if (currentTokenIn(SASSTokenTypes.IDENTIFIER, SASSTokenTypes.FUNCTION_TOKEN)) {
        advance();

        if (!isNewLine()) {
          parseParameterList();
        }

        expectEolOrEof();

        parseDeclarationBlock(indent);
      }
      else {
        error(SASSBundle.message("parsing.error.mixin.name.expected"));
      }


      done(marker, SASSElementTypes.MIXIN);
      return true;
    }

    return false;
  }

  private boolean parseFunctionDeclaration() {
    if (getTokenType() == SASSTokenTypes.FUNCTION_KEYWORD) {
      int indent = getCurrentIndent();

      PsiBuilder.Marker marker = mark();
      advance();

      // A function token is the name glued to its parenthesis, and only then are the parameters
      // and the body parsed. A bare identifier name only gets an error expecting the parenthesis.
      if (getTokenType() == SASSTokenTypes.FUNCTION_TOKEN) {
        advance();

        if (!parseParameterList()) {
          error(SASSBundle.message("parsing.error.function.arguments.expected"));
        }

        expectEolOrEof();

        parseFunctionBody(indent);
      }
      else if(parseIdent()) {
        expect(CssElementTypes.CSS_LPAREN, CssBundle.message("parsing.error.opening.parenthesis.expected"));
      }
      else {
        error(SASSBundle.message("parsing.error.function.name.expected"));
      }

      done(marker, SASSElementTypes.FUNCTION_DECLARATION);
      return true;
    }

    return false;
  }

  @Override
  protected void parseRoot(final IElementType root) {
    // Lazy reparse of a collapsed block. Using the indent minus one as the parent makes the
    // block's own first-line indent count as inside: a block indented by 2 gets parent 1, so every
    // line at indent 2 or more is parsed.
    if (root == SASSElementTypes.DECLARATION_BLOCK) {
      PsiBuilder.Marker declarationBlockMarker = mark();
      recalculateCurrentIndent();
      // Cleared only for this call, so the block itself is parsed while anything nested inside it
      // stays lazy.
      mySkipDeclarationBlock = false;
      parseDeclarationBlock(getCurrentIndent() - 1);
      done(declarationBlockMarker, SASSElementTypes.DECLARATION_BLOCK);
    }
    else if (root == SASSElementTypes.FUNCTION_BODY) {
      PsiBuilder.Marker declarationBlockMarker = mark();
      recalculateCurrentIndent();
      mySkipFunctionBody = false;
      parseFunctionBody(getCurrentIndent() - 1);
      done(declarationBlockMarker, SASSElementTypes.FUNCTION_BODY);
    }
    else {
      // Whole-file parse: nested blocks stay lazy, to be expanded later through the branches
      // above.
      mySkipDeclarationBlock = true;
      PsiBuilder.Marker rootMarker = mark();
      // A null token type right at the start means the input holds only comments and whitespace;
      // the flag chooses the left binder for the stylesheet.
      boolean hasCommentsAndWhitespacesOnly = getTokenType() == null;
      PsiBuilder.Marker stylesheetMarker = mark();
      parseCharset();
      PsiBuilder.Marker rulesetListMarker = mark();
      parseRootDeclarationBlock(-1);
      done(rulesetListMarker, CssElementTypes.CSS_RULESET_LIST);
      rulesetListMarker.setCustomEdgeTokenBinders(COMMENTS_BEFORE_BINDER, WhitespacesBinders.GREEDY_RIGHT_BINDER);
      WhitespacesAndCommentsBinder stylesheetLeftBinder = getStylesheetLeftBinder(hasCommentsAndWhitespacesOnly);
      // A stylesheet root type gets the stylesheet parsed in place; any other root gets it
      // collapsed into a lazy SASS_LAZY_STYLESHEET element.
      if (root instanceof CssStylesheetLazyElementType) {
        done(stylesheetMarker, SASSElementTypes.SASS_STYLESHEET);
        stylesheetMarker.setCustomEdgeTokenBinders(stylesheetLeftBinder, WhitespacesBinders.GREEDY_RIGHT_BINDER);
        done(rootMarker, root);
        rootMarker.setCustomEdgeTokenBinders(stylesheetLeftBinder, WhitespacesBinders.GREEDY_RIGHT_BINDER);
      }
      else {
        collapse(stylesheetMarker, SASSElementTypes.SASS_LAZY_STYLESHEET);
        stylesheetMarker.setCustomEdgeTokenBinders(stylesheetLeftBinder, WhitespacesBinders.GREEDY_RIGHT_BINDER);
        done(rootMarker, root);
      }
    }
  }

  private static WhitespacesAndCommentsBinder getStylesheetLeftBinder(boolean hasCommentsAndWhitespacesOnly) {
    // The greedy binder pulls leading comments and whitespace into the stylesheet, except when the
    // file has no real tokens.
    return hasCommentsAndWhitespacesOnly ? WhitespacesBinders.DEFAULT_LEFT_BINDER : WhitespacesBinders.GREEDY_LEFT_BINDER;
  }

  @Override
  protected IElementType getIndentElementType() {
    return SASSTokenTypes.INDENT;
  }

  @Override
  protected IElementType getEolElementType() {
    return SASSTokenTypes.EOL;
  }

  @Override
  protected boolean parseExpression() {
    // Starts at the loosest priority level, so the table is read from the tightest operators, *,
    // / and %, to the loosest, the logical ones.
    return OperationParserHelper.callParsingBinaryOperation(this, OPERATOR_PRIORITY.length - 1);
  }

  @Override
  protected boolean parseTermList(boolean strict, boolean rollbackOnError, IElementType... stopElements) {
    // Handles the name=value form, where an identifier or hash is followed by an equals sign. The
    // name becomes its own CSS_TERM and a single term follows the equals sign. If the line ends
    // before that term, everything is rolled back to the normal term list.
    PsiBuilder.Marker toRollback = mark(true);

    if ((isIdent() || currentTokenIn(CssElementTypes.CSS_HASH)) &&
        lookAhead(1) == CssElementTypes.CSS_EQ) {

      PsiBuilder.Marker innerTerm = createCompositeElement();
      advance();
      innerTerm.done(CssElementTypes.CSS_TERM);

      if (!isNewLine()) {
        advance();

        if (!isNewLine()) {
          parseTerm();
          drop(toRollback);
          return true;
        }
      }
    }

    rollbackTo(toRollback);
    return super.parseTermList(strict, rollbackOnError, stopElements);
  }

  @Override
  protected TokenSet getComments() {
    return SASSTokenTypes.COMMENTS;
  }

  @Override
  protected boolean ruleCouldContainBraces() {
    // Blocks are delimited by indentation, never by braces.
    return false;
  }

  @Override
  protected PreprocessorTokenTypeProvider getTokenTypeProvider() {
    return SassTokenTypeProvider.getInstance();
  }

  /**
   * Parses $name as VARIABLE, or the namespaced module.$name as an SCSS_VARIABLE spanning three
   * tokens.
   */
  boolean parseVariable() {
    if (getTokenType() == SASSTokenTypes.VARIABLE) {
      PsiBuilder.Marker marker = mark();

      advance();

      done(marker, SASSElementTypes.VARIABLE);
      return true;
    }
    else if (getTokenType() == CssElementTypes.CSS_IDENT && lookAhead(1) == CssElementTypes.CSS_PERIOD
      && lookAhead(2) == SCSSTokenTypes.VARIABLE) {
      PsiBuilder.Marker variable = createCompositeElement();
      addToken();
      addToken();
      addToken();

      variable.done(SCSSElementTypes.SCSS_VARIABLE);

      return true;
    }

    return false;
  }

  /**
   * Extends a name with interpolations, identifiers and allowed tokens glued to it, stopping at
   * whitespace, a line end or a disallowed token. Returns true if the first glued token was
   * allowed, even if nothing more was added.
   */
  public boolean parseInterpolationAfterIdent() {
    if (!eof() && !isNewLine() && !hasWhitespaceBefore() && currentTokenIn(SASSTokenTypes.TOKENS_AFTER_INTERPOLATION_OR_IDENT)) {
      while (!eof() && !isNewLine() && !hasWhitespaceBefore()) {
        if (parseInterpolation() || parseIdent()) {
          continue;
        }
        if(!currentTokenIn(SASSTokenTypes.TOKENS_AFTER_INTERPOLATION_OR_IDENT)) {
          break;
        }
        advance();
      }

      return true;
    }

    return false;
  }

  /**
   * Raw lookups require the three periods to be adjacent, so spaced periods are not taken as the
   * rest marker.
   */
  private void parseThreeDots() {
    if (getTokenType() == CssElementTypes.CSS_PERIOD && rawLookup(1) == CssElementTypes.CSS_PERIOD
        && rawLookup(2) == CssElementTypes.CSS_PERIOD) {
      advance();
      advance();
      advance();
    }
  }

  /**
   * withDeclarations chooses whether the directive bodies are parsed as declaration blocks or as
   * function bodies.
   */
  private boolean parseControlDirectives(boolean withDeclarations) {
    return parseIf(withDeclarations) || parseEach(withDeclarations) || parseWhile(withDeclarations) ||
           parseFor(withDeclarations) || parseWarn() || parseDebug() || parseError();
  }

  private boolean parseIf(boolean withDeclarations) {
    if (currentTokenIn(SASSTokenTypes.IF)) {
      PsiBuilder.Marker ifStatement = mark();

      parseSingleIfTokens(withDeclarations, getCurrentIndent());

      // Each else must start a new line. else if on the same line parses a new condition and
      // block, while a bare else followed by a line end takes the lines indented deeper than the
      // else line.
      while (isNewLine() && currentTokenIn(SASSTokenTypes.ELSE)) {
        int indentBeforeElse = getCurrentIndent();
        advance();
        int indent = getCurrentIndent();

        if(!isNewLine()) {
          if (currentTokenIn(SASSTokenTypes.IF)) {
            parseSingleIfTokens(withDeclarations, indent);
          } else {
            errorUntilEol(SASSBundle.message("parsing.error.if.statement.or.new.line.expected"));
          }
        } else {
          parseInnerBlock(indentBeforeElse, withDeclarations);
        }
      }

      done(ifStatement, SASSElementTypes.IF_STATEMENT);
      return true;
    }

    return false;
  }

  /**
   * Consumes the if keyword, then needs a condition on the same line, a line end, and then the
   * indented block.
   */
  private void parseSingleIfTokens(boolean withDeclarations, int indent) {
    advance();

    if(isNewLine() || !parseExpression()) {
      errorUntilEol(SASSBundle.message("parsing.error.condition.expected"));
    }

    expectEolOrEof();

    parseInnerBlock(indent, withDeclarations);
  }

  private boolean parseEach(boolean withDeclarations) {
    if (currentTokenIn(SASSTokenTypes.EACH)) {
      final int indent = getCurrentIndent();

      PsiBuilder.Marker eachStatement = mark();

      advance();

      // Example: in @each $k, $v in $map the two loop variables become value-less declarations,
      // and in is matched by its text.
      if (isNewLine() || !parseVariableDeclarationWithoutValue()) {
        errorUntilEol(CssBundle.message("parsing.error.variable.expected"));
      }

      while (!isNewLine() && currentTokenIn(CssElementTypes.CSS_COMMA)) {
        addToken();

        if (isNewLine() || !parseVariableDeclarationWithoutValue()) {
          errorUntilEol(CssBundle.message("parsing.error.variable.expected"));

          break;
        }
      }

      if(!isNewLine() && "in".equals(getTokenText())) {
        advance();
      } else {
        errorUntilEol(SASSBundle.message("parsing.error.in.expected"));
      }

      if(isNewLine() || !parseExpression()) {
        errorUntilEol(SASSBundle.message("parsing.error.list.expected"));
      }

      // Further comma-separated expressions after the list are parsed as well.
      while(!isNewLine() && currentTokenIn(CssElementTypes.CSS_COMMA)) {
        advance();

        parseExpression();
      }

      expectEolOrEof();

      parseInnerBlock(indent, withDeclarations);

      done(eachStatement, SASSElementTypes.EACH_STATEMENT);

      return true;
    }

    return false;
  }

  private boolean parseWhile(boolean withDeclarations) {
    if (currentTokenIn(SASSTokenTypes.WHILE)) {
      final int indent = getCurrentIndent();

      PsiBuilder.Marker whileStatement = mark();

      advance();

      if (isNewLine() || !parseExpression()) {
        errorUntilEol(SASSBundle.message("parsing.error.condition.expected"));
      }

      expectEolOrEof();

      parseInnerBlock(indent, withDeclarations);

      done(whileStatement, SASSElementTypes.WHILE_STATEMENT);
      return true;
    }

    return false;
  }

  private boolean parseFor(boolean withDeclarations) {
    if (currentTokenIn(SASSTokenTypes.FOR)) {
      // Example: @for $i from 1 through 10; to is accepted in place of through. The keywords are
      // matched by their text.
      final int indent = getCurrentIndent();

      PsiBuilder.Marker forStatement = mark();
      advance();

      if(isNewLine() || !parseVariableDeclarationWithoutValue()) {
        errorUntilEol(CssBundle.message("parsing.error.variable.expected"));
      }

      if(!isNewLine() && "from".equals(getTokenText())) {
        advance();
      } else {
        errorUntilEol(CssBundle.message("parsing.error.from.expected"));
      }

      if(isNewLine() || !parseExpression()) {
        errorUntilEol(CssBundle.message("parsing.error.expression.expected"));
      }

      // The text is read before the line-end check, but it is used only when the line continues.
      String tokenText = getTokenText();
      if(!isNewLine() && ("through".equals(tokenText) || "to".equals(tokenText))) {
        advance();
      } else {
        errorUntilEol(SASSBundle.message("parsing.error.through.or.to.expected"));
      }

      if(isNewLine() || !parseExpression()) {
        errorUntilEol(CssBundle.message("parsing.error.expression.expected"));
      }

      expectEolOrEof();

      parseInnerBlock(indent, withDeclarations);

      done(forStatement, SASSElementTypes.FOR_STATEMENT);
      return true;
    }

    return false;
  }

  private void parseInnerBlock(int parentIndent, boolean withDeclarations) {
    if(withDeclarations) {
      parseDeclarationBlock(parentIndent);
    } else {
      parseFunctionBody(parentIndent);
    }
  }

  private boolean parseDebug() {
    return parseLoggingStatement(SASSTokenTypes.DEBUG, SASSElementTypes.DEBUG_STATEMENT);
  }

  private boolean parseWarn() {
    return parseLoggingStatement(SASSTokenTypes.WARN, SASSElementTypes.WARN_STATEMENT);
  }

  private boolean parseError() {
    return parseLoggingStatement(SASSTokenTypes.ERROR, SASSElementTypes.ERROR_STATEMENT);
  }

  private boolean parseLoggingStatement(IElementType tokenType, final IElementType elementType) {
    if (currentTokenIn(tokenType)) {
      PsiBuilder.Marker loggingStatement = mark();
      advance();
      if (!parseVariableValue(false)) {
        errorUntilEol(SASSBundle.message("parsing.error.subject.expected"));
      }
      done(loggingStatement, elementType);

      return true;
    }
    return false;
  }

  // Checks whether only whitespace separates the current token from the end of the line
  private boolean isLastLineElement() {
    // Scans only the whitespace run after the current token; the first non-whitespace raw token
    // ends the scan with false.
    for(int i = 1; getWhitespaceTokenSet().contains(rawLookup(i)); i++) {
      if(getEolElementType() == rawLookup(i)) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean parseSimpleExpression() {
    // Returns false only at a line start or when no alternative matches.
    boolean result = false;

    if (!isNewLine()) {
      result = true;

      // An interpolation glued to a following operand forms a concatenation, wrapped as
      // SCSS_OPERATION. Followed by whitespace, a line end or the end of input, it stands alone;
      // otherwise the attempt is rolled back and the alternatives below are tried.
      if (currentTokenIn(SCSSTokenTypes.INTERPOLATION_PREFIX)) {
        PsiBuilder.Marker concatOperation = mark(true);
        if (parseInterpolation()) {
          if (eof() || isNewLine() || hasWhitespaceBefore()) {
            drop(concatOperation);
            return true;
          }
          else if (parseSimpleExpression()) {
            concatOperation.done(SCSSElementTypes.SCSS_OPERATION);
            return true;
          }
        }
        rollbackTo(concatOperation);
      }

      // Map is tried before parenthesis, so (a: 1) becomes a map while other parenthesised text
      // falls through to parseParenthesis.
      if (parseFunction() || parseMap() || parseParenthesis() || parseVariable() || parseNumber() || parseCssExpression()) {
        // parsed
      }
      else if (parseIdentOrInterpolation()) {
        parseInterpolationAfterIdent();
      }
      else if (currentTokenIn(CssElementTypes.CSS_UNICODE_RANGE, CssElementTypes.CSS_HASH, CssElementTypes.CSS_URL)
               || (allowImportantInTermList && currentTokenIn(CssElementTypes.CSS_IMPORTANT))) {
        advance();
      }
      else if (parseString(true)) {
        // parsed
      }
      else {
        result = false;
      }
    }

    return result;
  }

  @Override
  public TokenSet getWhitespaceTokenSet() {
    return SASSTokenTypes.WHITESPACE_TOKENS;
  }

  @Override
  public TokenSet getPrefixOperators() {
    // No prefix or postfix operators are declared, so expressions built through the helper here
    // are binary operations over simple operands.
    return TokenSet.EMPTY;
  }

  @Override
  public TokenSet getPostfixOperators() {
    return TokenSet.EMPTY;
  }

  @Override
  public TokenSet @NotNull [] getOperatorsByPriority() {
    return OPERATOR_PRIORITY;
  }

  @Override
  @Nullable
  public IElementType getPostfixExpressionElementType() {
    return null;
  }

  @Override
  @Nullable
  public IElementType getPrefixExpressionElementType() {
    return null;
  }

  @Override
  public IElementType @NotNull [] getOperationElementTypes() {
    return OPERATOR_ELEMENT_TYPES;
  }

  @Override
  protected IElementType getMultiplyToken() {
    return SASSTokenTypes.MULTIPLY;
  }

  @Override
  protected IElementType getInterpolationPrefixToken() {
    return SASSTokenTypes.INTERPOLATION_PREFIX;
  }

  @Override
  protected IElementType getInterpolationSuffixToken() {
    return SASSTokenTypes.INTERPOLATION_SUFFIX;
  }

  @Override
  public boolean isIdent() {
    // Uses the extended identifier set, so the ampersand and keyword tokens pass as identifiers.
    return currentTokenIn(getPossibleIdentifiers());
  }

  @Override
  public void advanceUntil(IElementType... types) {
    advanceUntil(TokenSet.create(types));
  }

  @Override
  public boolean addIdentOrError() {
    // Reports no error itself: it returns false when no identifier or interpolation starts here,
    // and otherwise also takes any glued suffix.
    if (parseIdentOrInterpolation()) {
      parseInterpolationAfterIdent();
      return true;
    }
    return false;
  }

  @Override
  public boolean parseFunction(boolean strict) {
    // The strict flag is ignored; both overloads behave the same.
    return parseFunction();
  }

  @Override
  public void addToken() {
    // Both token-adding methods just advance the builder by one token.
    advance();
  }

  @Override
  public void addSingleToken() {
    advance();
  }
}

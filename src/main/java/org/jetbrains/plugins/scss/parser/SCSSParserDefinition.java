/*
 * Connects the SCSS language to the platform's parsing: SCSSLexer feeds SCSSParser, the tree's
 * root has the FILE type, and createElement then gives each node its PSI element. That method
 * looks the node type up in ELEMENTS and falls back to the generic CSS elements, while the file
 * itself becomes a SassScssStylesheetFile in the SCSS language.
 */
package org.jetbrains.plugins.scss.parser;

import com.intellij.lang.ASTNode;
import com.intellij.lang.ParserDefinition;
import com.intellij.lang.PsiParser;
import com.intellij.lexer.Lexer;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.css.impl.CssElementTypes;
import com.intellij.psi.css.impl.CssPsiImpl;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.IFileElementType;
import com.intellij.psi.tree.TokenSet;

import java.util.Map;
import java.util.function.Function;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.sass.psi.SASSElementTypes;
import org.jetbrains.plugins.scss.SCSSElementTypes;
import org.jetbrains.plugins.scss.SCSSLanguage;
import org.jetbrains.plugins.scss.lexer.SCSSLexer;
import org.jetbrains.plugins.scss.lexer.SCSSTokenTypes;
import org.jetbrains.plugins.scss.psi.*;

public class SCSSParserDefinition implements ParserDefinition {
  /**
   * A single static instance, so every call of getFileNodeType and every SCSS file share one root
   * node type.
   */
  private static final IFileElementType FILE = new IFileElementType(SCSSLanguage.INSTANCE);

  /**
   * The elements of the Sass and SCSS nodes; the other CSS nodes get the CSS elements.
   */
  private static final Map<IElementType, Function<ASTNode, PsiElement>> ELEMENTS = Map.ofEntries(
    Map.entry(SCSSElementTypes.SCSS_VARIABLE, SassScssVariableImpl::new),
    Map.entry(SCSSElementTypes.SCSS_INTERPOLATION, SCSSInterpolationImpl::new),
    Map.entry(SCSSElementTypes.SCSS_OPERATION, SCSSOperationImpl::new),
    Map.entry(SCSSElementTypes.SCSS_INCLUDE, SassScssInclude::new),
    Map.entry(SCSSElementTypes.SCSS_PLACEHOLDER_SELECTOR, SassScssPlaceholderSelector::new),
    Map.entry(SCSSElementTypes.SCSS_USE_AT_RULE, SassScssUseAtRule::new),
    Map.entry(SCSSElementTypes.SCSS_FORWARD_AT_RULE, SassScssForwardAtRule::new),
    Map.entry(SCSSElementTypes.SCSS_VARIABLE_DECLARATION, SassScssVariableDeclaration::new),
    Map.entry(SCSSElementTypes.SCSS_MIXIN_DECLARATION, SassScssMixinDeclaration::new),
    Map.entry(SCSSElementTypes.SCSS_FUNCTION_DECLARATION, SassScssFunctionDeclarationImpl::new),
    Map.entry(SCSSElementTypes.SCSS_FUNCTION_BODY, SassScssFunctionBodyImpl::new),
    Map.entry(SASSElementTypes.FUNCTION_BODY, SassScssFunctionBodyImpl::new),
    Map.entry(SASSElementTypes.DECLARATION_BLOCK, SassScssBlock::new),
    Map.entry(SCSSElementTypes.SCSS_EXTEND_STATEMENT, SCSSExtendStatementImpl::new),
    Map.entry(SCSSElementTypes.SCSS_IF_STATEMENT, SCSSIfStatementImpl::new),
    Map.entry(SCSSElementTypes.SCSS_FOR_STATEMENT, SCSSForStatementImpl::new),
    Map.entry(SCSSElementTypes.SCSS_EACH_STATEMENT, SCSSEachStatementImpl::new),
    Map.entry(SCSSElementTypes.SCSS_WHILE_STATEMENT, SCSSWhileStatementImpl::new),
    Map.entry(SCSSElementTypes.SCSS_RETURN_STATEMENT, SassScssStatement::new),
    Map.entry(SCSSElementTypes.SCSS_CONTENT_STATEMENT, SassScssStatement::new),
    Map.entry(SCSSElementTypes.SCSS_DEBUG_STATEMENT, SassScssStatement::new),
    Map.entry(SCSSElementTypes.SCSS_WARN_STATEMENT, SassScssStatement::new),
    Map.entry(SCSSElementTypes.SCSS_ERROR_STATEMENT, SassScssStatement::new),
    Map.entry(SCSSElementTypes.SCSS_AT_ROOT, CssPsiImpl.AtRule::new),
    Map.entry(SCSSElementTypes.SCSS_PROPERTY_RULESET, SassScssPropertyRuleset::new),
    Map.entry(SCSSElementTypes.PARAMETER, SassScssParameter::new),
    Map.entry(CssElementTypes.CSS_RULESET, SassScssRuleset::new),
    Map.entry(SCSSElementTypes.SCSS_STYLESHEET, CssPsiImpl.Stylesheet::new),
    Map.entry(SASSElementTypes.SASS_STYLESHEET, CssPsiImpl.Stylesheet::new));

  @NotNull
  @Override
  public Lexer createLexer() {
    // A new lexer for each call, since SCSSLexer keeps its position and state in instance fields.
    return new SCSSLexer();
  }

  @NotNull
  @Override
  public PsiParser createParser() {
    return new SCSSParser();
  }

  @NotNull
  @Override
  public IFileElementType getFileNodeType() {
    return FILE;
  }

  @NotNull
  @Override
  public TokenSet getCommentTokens() {
    // The platform treats tokens in this set as comments rather than passing them to the parser as
    // ordinary tokens.
    return SCSSTokenTypes.COMMENTS;
  }

  @NotNull
  @Override
  public PsiElement createElement(@NotNull ASTNode node) {
    // Map.ofEntries rejects duplicate keys when the class loads, so each node type may appear only
    // once in ELEMENTS, though several types can share a constructor, as the five plain statement
    // types share SassScssStatement.
    final Function<ASTNode, PsiElement> element = ELEMENTS.get(node.getElementType());
    // Types absent from the map, such as CSS declarations, get the element CssPsiImpl.create picks
    // for them.
    return element != null ? element.apply(node) : CssPsiImpl.create(node);
  }

  @NotNull
  @Override
  public PsiFile createFile(@NotNull FileViewProvider viewProvider) {
    // The language is a parameter of SassScssStylesheetFile; this definition passes SCSS.
    return new SassScssStylesheetFile(viewProvider, SCSSLanguage.INSTANCE);
  }
}

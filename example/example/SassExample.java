/*
 * Dispatches on the action in the first argument and prints to standard output what a host would
 * show for the file named by the second argument; most actions take a caret offset as the third.
 * File-based actions go through file(), which looks the path up in the local file system and asks
 * the PsiManager of a Project rooted at the file's folder for its PSI. Token dumps for
 * highlighting, indexing and the colour page share tokens(), and element results are printed
 * through describe() as file name, offset and one-line text.
 */
package example;

import com.intellij.codeInsight.completion.CompletionService;
import com.intellij.codeInspection.InspectionSuppressor;
import com.intellij.codeInspection.LocalInspectionTool;
import com.intellij.codeInspection.SuppressQuickFix;
import com.intellij.lang.ASTNode;
import com.intellij.lang.Language;
import com.intellij.lexer.Lexer;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.extensions.Extensions;
import com.intellij.openapi.fileTypes.FileTypeRegistry;
import com.intellij.openapi.fileTypes.LanguageFileType;
import com.intellij.openapi.fileTypes.SyntaxHighlighter;
import com.intellij.openapi.options.colors.AttributesDescriptor;
import com.intellij.openapi.options.colors.ColorSettingsPage;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiErrorElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiPolyVariantReference;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.codeStyle.CodeStyleManager;
import com.intellij.psi.css.CssDeclaration;
import com.intellij.psi.css.CssTermList;
import com.intellij.psi.css.include.AbstractCssFileIncludeProvider;
import com.intellij.psi.css.index.CssSupportedFileTypesProvider;
import com.intellij.psi.css.inspections.CssInspectionFilter;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.util.PsiTreeUtil;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.plugins.scss.introduce.SassScssPlacingIntroduceVariableType;
import org.jetbrains.plugins.scss.introduce.SassScssPlacingVariableManager;

/**
 * Plays the host: loads the plug-in's descriptor, runs one action on a file and prints what the
 * host would show. Usage: SassExample ACTION [FILE [ARGS]]
 */
public class SassExample {
  /**
   * Class names relative to com.intellij.psi.css.inspections, separated by single spaces; a dotted
   * entry such as bugs.CssMissingCommaInspection names a class in a subpackage. The inspect action
   * loads each one by reflection through its no-argument constructor, so every entry must be a
   * LocalInspectionTool with such a constructor, or the action throws before printing the rest.
   */
  private static final String CSS_INSPECTIONS =
    "CssUnknownPropertyInspection CssOverwrittenPropertiesInspection CssReplaceWithShorthandSafelyInspection " +
    "CssReplaceWithShorthandUnsafelyInspection CssBrowserCompatibilityForPropertiesInspection bugs.CssMissingCommaInspection " +
    "bugs.CssNoGenericFontNameInspection invalid.CssInvalidCharsetRuleInspection invalid.CssInvalidAtRuleInspection " +
    "invalid.CssInvalidPropertyValueInspection invalid.CssUnknownTargetInspection invalid.CssInvalidHtmlTagReferenceInspection " +
    "invalid.CssInvalidFunctionInspection invalid.CssInvalidMediaFeatureInspection invalid.CssInvalidPseudoSelectorInspection " +
    "style.CssRedundantUnitInspection";

  /**
   * The arrow cases do not fall through, so exactly one action runs; a missing first argument
   * throws before any output, and an unknown one reaches the default case.
   */
  public static void main(String[] args) throws Exception {
    switch (args[0]) {
      // Highlights the text read from disk, not the PSI, using the highlighter registered for the
      // language of the file's type.
      case "highlight" -> highlight(Extensions.forLanguage("lang.syntaxHighlighter", language(args[1])), read(args[1]));
      // Starts the tree dump at the file's root node with no indent.
      case "parse" -> print(file(args[1]).getNode(), "");
      case "format" -> System.out.print(CodeStyleManager.getInstance().reformat(file(args[1])));
      // Prints the length in characters of the indent the formatter computes for a line at the
      // offset in the third argument.
      case "enter" -> System.out.println(CodeStyleManager.getInstance().getLineIndent(file(args[1]), Integer.parseInt(args[2])).length());
      case "includes" -> {
        // The path is made absolute before the lookup; each include provider that accepts the file
        // prints its id and include infos, and the others print nothing.
        final VirtualFile file = LocalFileSystem.getInstance().findFileByPath(Path.of(args[1]).toAbsolutePath().toString());
        for (AbstractCssFileIncludeProvider provider : Extensions.<AbstractCssFileIncludeProvider>getExtensions("include.provider")) {
          if (provider.acceptFile(file)) System.out.println(provider.getId() + ": " + Arrays.toString(provider.getIncludeInfos(file)));
        }
      }
      case "index" -> {
        for (CssSupportedFileTypesProvider provider : Extensions.<CssSupportedFileTypesProvider>getExtensions("css.supportedFileTypesProvider")) {
          // Compared by identity, so a provider matches only the registered file type instance for
          // this file name; the key column is left empty because an indexing lexer has no colours.
          if (provider.getSupportedFileType() == FileTypeRegistry.getInstance().getFileTypeByFileName(args[1])) {
            tokens(provider.getIndexingLexer(), read(args[1]), type -> "");
          }
        }
      }
      case "resolve" -> {
        // Climbs from the leaf at the offset through its parents and stops at the first element
        // whose first reference is poly-variant, printing every result of multiResolve; elements
        // whose first reference is of another kind are passed over, and if none qualifies nothing
        // is printed.
        for (PsiElement e = file(args[1]).findElementAt(Integer.parseInt(args[2])); e != null; e = e.getParent()) {
          if (e.getReferences().length > 0 && e.getReferences()[0] instanceof PsiPolyVariantReference reference) {
            Arrays.stream(reference.multiResolve(false)).forEach(result -> System.out.println(describe(result.getElement())));
            break;
          }
        }
      }
      case "place" -> {
        // The third and fourth arguments give the start and end offsets of the selection, the
        // fifth the placing type, matched to the enum after upper-casing.
        final int end = Integer.parseInt(args[3]);
        // The loop climbs until the element reaches the end offset: with start 10 and end 18, a
        // leaf spanning 10 to 14 stops short, so its parent, spanning 8 to 20, is taken.
        PsiElement expression = file(args[1]).findElementAt(Integer.parseInt(args[2]));
        while (expression.getTextOffset() + expression.getText().length() < end) expression = expression.getParent();
        final SassScssPlacingIntroduceVariableType type = SassScssPlacingIntroduceVariableType.valueOf(args[4].toUpperCase());
        System.out.println("expression: " + describe(expression));
        System.out.println("available: " + SassScssPlacingVariableManager.variableExtractAvailable(type, expression, false, List.of()));
        final Pair<PsiElement, Boolean> place = SassScssPlacingVariableManager.getPlaceForDeclaration(type, expression);
        // A null pair means no place; otherwise the flag chooses whether the declaration goes
        // before or after the element.
        System.out.println(place == null ? "no place" : (place.second ? "before " : "after ") + describe(place.first));
      }
      case "complete" -> CompletionService.complete(file(args[1]), Integer.parseInt(args[2])).forEach(System.out::println);
      case "inspect" -> {
        final PsiFile file = file(args[1]);
        // Reports for each listed inspection whether the CSS filter lets it run on this file, then
        // for each declaration with a term list whether its value is checked; declarations without
        // a term list are skipped.
        for (String name : CSS_INSPECTIONS.split(" ")) {
          final LocalInspectionTool tool = (LocalInspectionTool)Class.forName("com.intellij.psi.css.inspections." + name).getDeclaredConstructor().newInstance();
          System.out.println(tool.getShortName() + (CssInspectionFilter.isSupported(tool, file) ? " runs" : " does not run"));
        }
        for (CssDeclaration declaration : PsiTreeUtil.findChildrenOfAnyType(file, CssDeclaration.class)) {
          final CssTermList value = PsiTreeUtil.getChildOfAnyType(declaration, CssTermList.class);
          if (value != null) System.out.println(describe(declaration) + (CssInspectionFilter.isValueChecked(value) ? ": checked" : ": not checked"));
        }
      }
      case "suppress" -> {
        final PsiFile file = file(args[1]);
        final PsiElement element = file.findElementAt(Integer.parseInt(args[2]));
        // The fourth argument is the inspection id; the fixes are printed with their index so the
        // optional fifth argument can pick one, and an index outside the list throws.
        final InspectionSuppressor suppressor = Extensions.forLanguage("lang.inspectionSuppressor", file.getLanguage());
        System.out.println("suppressed: " + suppressor.isSuppressedFor(element, args[3]));
        final SuppressQuickFix[] fixes = suppressor.getSuppressActions(element, args[3]);
        for (int i = 0; i < fixes.length; i++) {
          System.out.println(i + " " + fixes[i].getName() + (fixes[i].isAvailable(element) ? "" : " (not available)"));
        }
        if (args.length > 4) {
          // The fix edits a Document built from the file's text, so the file on disk is untouched
          // and only the resulting text is printed.
          final Document document = new Document(file.getText());
          fixes[Integer.parseInt(args[4])].applyFix(document, element);
          System.out.print(document.getCharsSequence());
        }
      }
      // Only the first registered colour settings page is shown; with none registered, get(0)
      // throws.
      case "colors" -> colors(Extensions.<ColorSettingsPage>getExtensions("colorSettingsPage").get(0));
      default -> throw new IllegalArgumentException("unknown action " + args[0]);
    }
  }

  private static String read(String file) throws Exception {
    // Reads the whole file as UTF-8, the default of Files.readString.
    return Files.readString(Path.of(file));
  }

  /** The file, in the project of its folder. */
  private static PsiFile file(String path) {
    final VirtualFile file = LocalFileSystem.getInstance().findFileByPath(Path.of(path).toAbsolutePath().toString());
    return PsiManager.getInstance(new Project(file.getParent())).findFile(file);
  }

  private static String describe(PsiElement element) {
    // Newlines become a backslash and an n so each element prints on one line, as in "a.sass:12
    // $x: 1".
    return element.getContainingFile().getName() + ":" + element.getTextOffset() + " " + element.getText().replace("\n", "\\n");
  }

  private static Language language(String file) {
    // The cast assumes the file name maps to a LanguageFileType; any other file type throws
    // ClassCastException.
    return ((LanguageFileType)FileTypeRegistry.getInstance().getFileTypeByFileName(file)).getLanguage();
  }

  /** Each token: offset, type, colour keys, text. */
  private static void highlight(SyntaxHighlighter highlighter, String text) {
    // Tokens with no mapped key print an empty array in the key column.
    tokens(highlighter.getHighlightingLexer(), text, type -> Arrays.toString(highlighter.getTokenHighlights(type)));
  }

  private static void tokens(Lexer lexer, String text, Function<IElementType, String> keys) {
    // The lexer starts at initial state 0 over the whole text, and the loop ends when it reports
    // no token type.
    for (lexer.start(text, 0, text.length(), 0); lexer.getTokenType() != null; lexer.advance()) {
      // Columns: offset right-aligned in 5, token type padded to 26, keys padded to 22, then the
      // token text with newlines escaped.
      System.out.printf("%5d %-26s %-22s %s%n", lexer.getTokenStart(), lexer.getTokenType(), keys.apply(lexer.getTokenType()),
                        text.substring(lexer.getTokenStart(), lexer.getTokenEnd()).replace("\n", "\\n"));
    }
  }

  /** The page, then its demo text without the tags, coloured, and the tagged ranges. */
  private static void colors(ColorSettingsPage page) {
    System.out.println(page.getDisplayName() + " (icon " + page.getIcon().getIconWidth() + "px)");
    for (AttributesDescriptor descriptor : page.getAttributeDescriptors()) {
      System.out.println("  " + descriptor.getDisplayName() + ": " + descriptor.getKey() + " -> " + descriptor.getKey().getFallbackAttributeKey());
    }
    System.out.println("tags: " + page.getAdditionalHighlightingTagToDescriptorMap());
    final StringBuilder text = new StringBuilder();
    final StringBuilder ranges = new StringBuilder();
    // The back-reference makes the closing tag repeat the opening name, and the lazy body stops at
    // the first such closing tag.
    final Matcher tag = Pattern.compile("<(\\w+)>(.*?)</\\1>").matcher(page.getDemoText());
    int last = 0;
    while (tag.find()) {
      // Appends the untagged stretch since the last tag, then the body without its tags, so
      // offsets in text are those of the stripped demo.
      text.append(page.getDemoText(), last, tag.start()).append(tag.group(2));
      // The range ends at the current length and starts one body length before it: for "a
      // <v>$x</v> b", text is "a $x" after the first match, giving 2-4.
      ranges.append(String.format("%d-%d %s %s%n", text.length() - tag.group(2).length(), text.length(), tag.group(2),
                                  page.getAdditionalHighlightingTagToDescriptorMap().get(tag.group(1))));
      // Resumes after the closing tag, at 11 in that example.
      last = tag.end();
    }
    // Adds the tail after the last tag, or the whole demo text when it has no tags.
    text.append(page.getDemoText().substring(last));
    // Highlighting the stripped text lets the token offsets line up with the printed ranges.
    highlight(page.getHighlighter(), text.toString());
    System.out.print(ranges);
  }

  /** A node a line, its children indented: element type, then the text or the error message. */
  private static void print(ASTNode node, String indent) {
    // Whitespace nodes print nothing, and neither do any children they hold.
    if (node.getPsi() instanceof PsiWhiteSpace) return;
    final String text = node.getPsi() instanceof PsiErrorElement error ? "error: " + error.getErrorDescription() : node.getText();
    // Text over 60 characters is cut to 57 plus "..."; newlines are escaped after cutting, so an
    // escaped line can run longer.
    System.out.println(indent + node.getElementType() + "  " + (text.length() > 60 ? text.substring(0, 57) + "..." : text).replace("\n", "\\n"));
    // Passing null asks for all children, whatever their type.
    for (ASTNode child : node.getChildren(null)) {
      print(child, indent + "  ");
    }
  }
}

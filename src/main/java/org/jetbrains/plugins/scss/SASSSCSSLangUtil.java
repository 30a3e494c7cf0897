package org.jetbrains.plugins.scss;

import com.intellij.codeInsight.completion.CompletionUtil;
import com.intellij.codeInsight.completion.InsertHandler;
import com.intellij.codeInsight.completion.PrioritizedLookupElement;
import com.intellij.codeInsight.completion.util.ParenthesesInsertHandler;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.icons.AllIcons;
import com.intellij.navigation.ItemPresentation;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementResolveResult;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiReference;
import com.intellij.psi.ResolveResult;
import com.intellij.psi.css.CssAtRule;
import com.intellij.psi.css.CssDeclaration;
import com.intellij.psi.css.CssImport;
import com.intellij.psi.css.CssNamedElement;
import com.intellij.psi.css.CssRuleset;
import com.intellij.psi.css.CssSelectorList;
import com.intellij.psi.css.CssStylesheet;
import com.intellij.psi.css.impl.CssNamedItemPresentation;
import com.intellij.psi.css.impl.util.CssUtil;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.search.SearchScope;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.PairConsumer;
import com.intellij.util.PathUtil;
import com.intellij.util.SmartList;
import com.intellij.util.containers.ContainerUtil;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.sass.SASSFileType;
import org.jetbrains.plugins.sass.extensions.SassExtensionFunctionInfo;
import org.jetbrains.plugins.sass.extensions.SassRubyIntegrationHelper;
import org.jetbrains.plugins.scss.index.SassScssIndexedRootProvider;
import org.jetbrains.plugins.scss.psi.SCSSEachStatementImpl;
import org.jetbrains.plugins.scss.psi.SCSSForStatementImpl;
import org.jetbrains.plugins.scss.psi.SCSSIfStatementImpl;
import org.jetbrains.plugins.scss.psi.SCSSWhileStatementImpl;
import org.jetbrains.plugins.scss.psi.SassScssForwardAtRule;
import org.jetbrains.plugins.scss.psi.SassScssFunctionDeclaration;
import org.jetbrains.plugins.scss.psi.SassScssFunctionDeclarationImpl;
import org.jetbrains.plugins.scss.psi.SassScssInclude;
import org.jetbrains.plugins.scss.psi.SassScssMixinDeclaration;
import org.jetbrains.plugins.scss.psi.SassScssPlaceholderSelector;
import org.jetbrains.plugins.scss.psi.SassScssPropertyRuleset;
import org.jetbrains.plugins.scss.psi.SassScssStylesheetFile;
import org.jetbrains.plugins.scss.psi.SassScssUseAtRule;
import org.jetbrains.plugins.scss.psi.SassScssVariableDeclaration;

public final class SASSSCSSLangUtil {
    // an identifier may not start with a digit
    private static final String NMSTART = "(([a-zA-Z_])|(\\\\[ -~])|[^\u0000-\u007F]|(\\\\[0-9a-fA-F]{1,6}))";
    private static final String NMCHAR = "((([a-zA-Z_])|(\\\\[ -~])|[^\u0000-\u007F]|(\\\\[0-9a-fA-F]{1,6}))|([0-9_-]))";
    private static final String IDENT = "[_-]?" + NMSTART + NMCHAR + "*";
    private static final Pattern IDENT_PATTERN = Pattern.compile(IDENT);
    private static final Pattern VARIABLE_PATTERN = Pattern.compile("\\$?" + IDENT);

    public static final int IMPORTED_ELEMENT_PRIORITY = 30;
    private static final int KEYWORD_ELEMENT_PRIORITY = IMPORTED_ELEMENT_PRIORITY + 40;

    public static final Class[] ELEMENT_SCOPES = new Class[] {
            PsiFile.class,
            CssRuleset.class,
            CssAtRule.class,
            SassScssMixinDeclaration.class,
            SCSSForStatementImpl.class,
            SCSSEachStatementImpl.class,
            SCSSWhileStatementImpl.class,
            SCSSIfStatementImpl.class,
            SassScssInclude.class,
            SassScssFunctionDeclarationImpl.class
    };

    public static boolean isValidScope(PsiElement element) {
        for (Class scope : SASSSCSSLangUtil.ELEMENT_SCOPES) {
            if (scope.isInstance(element)) return true;
        }
        return false;
    }

    /**
     * Normalize the name by replacing dash to underscore
     * for example:
     *    border-bottom -> border_bottom
     *
     * @param name target name
     * @return normalized name if target name was done, otherwise return original
     */
    @Contract("!null -> !null")
    @Nullable
    public static String normalizeName(@Nullable String name) {
        return name == null || !StringUtil.containsChar(name, '-') ? name : StringUtil.notNullize(name).replace('-', '_');
    }

    /**
     * Check for valid variable name
     *
     * @param name variable name
     * @return is valid or not
     */
    public static boolean isValidVariableName(@NotNull String name) {
        return VARIABLE_PATTERN.matcher(name).matches();
    }

    /**
     * Check for valid mixin name
     *
     * @param name mixin name
     * @return is valid or not
     */
    public static boolean isValidMixinName(@NotNull String name) {
        return IDENT_PATTERN.matcher(name).matches();
    }

    /**
     * Check for valid function name
     *
     * @param name function name
     * @return is valid or not
     */
    public static boolean isValidFunctionName(@NotNull String name) {
        return IDENT_PATTERN.matcher(name).matches();
    }

    /**
     * Check for valid selector name
     *
     * @param name selector name
     * @return is valid or not
     */
    public static boolean isValidSelectorName(@NotNull String name) {
        return IDENT_PATTERN.matcher(name).matches();
    }

    /**
     * Nested properties like border: {
     *     top: red;
     * }
     * in method {@link CssDeclaration#getPropertyName()} will be resolved to only "top"
     * and here we must resolve to correct name
     *
     * @param propertyName property name
     * @param context element context
     * @return full property name
     */
    public static String restoreFullPropertyName(@NotNull String propertyName, @Nullable PsiElement context) {
        final StringBuilder result = new StringBuilder(propertyName);
        final CssDeclaration declaration = PsiTreeUtil.getParentOfType(context, CssDeclaration.class, false);
        context = declaration != null ? declaration.getParent() : context;
        for (SassScssPropertyRuleset propertyRuleset = PsiTreeUtil.getParentOfType(context, SassScssPropertyRuleset.class);
             propertyRuleset != null; propertyRuleset = PsiTreeUtil.getParentOfType(propertyRuleset, SassScssPropertyRuleset.class)) {
            final String namespace = propertyRuleset.getNamespace();
            if (!namespace.isEmpty()) {
                result.insert(0, '-');
                result.insert(0, namespace);
            }
        }
        return result.toString();
    }

    public static boolean isVisibleDeclaration(@NotNull PsiElement declaration, @NotNull PsiElement referenceElement) {
        if (declaration.getContainingFile().getOriginalFile() != referenceElement.getContainingFile().getOriginalFile()) {
            // declaration from another file is visible only if it is declared at file level
            final PsiElement declarationScope = getOriginalScope(declaration);
            if (declarationScope instanceof PsiFile) return true;
            return false;
        }

        if (PsiTreeUtil.getParentOfType(referenceElement, CssSelectorList.class, false) != null) {
            // Select actual references from ruleset with same selector list if reference element placed in selector list
            final CssRuleset rulesetParent = PsiTreeUtil.getParentOfType(referenceElement, CssRuleset.class);
            if (rulesetParent != null) referenceElement = rulesetParent;
        }

        if ((declaration instanceof CssImport || (declaration instanceof SassScssVariableDeclaration && !((SassScssVariableDeclaration) declaration).isGlobal())) &&
            declaration.getTextOffset() > referenceElement.getTextOffset()) {
            // @import and non-global variable declarations placed after the reference are not visible
            return false;
        }

        final PsiElement declarationScope = getOriginalScope(declaration);
        final PsiElement originalScope = getOriginalScope(referenceElement);

        // Reference inside declaration like nested declaration value inside mixin etc
        return declarationScope instanceof PsiFile ||
                (originalScope != null && PsiTreeUtil.isAncestor(declarationScope, originalScope, false));
    }

    @Nullable
    public static PsiElement getOriginalScope(PsiElement reference) {
        PsiElement elementScope = PsiTreeUtil.getParentOfType(reference, ELEMENT_SCOPES);
        if ((elementScope instanceof SassScssInclude) && elementScope.getParent() instanceof CssRuleset) {
            elementScope = elementScope.getParent();
        }
        // It's a @content block probably
        final PsiElement originalScope = elementScope != null ? CompletionUtil.getOriginalElement(elementScope) : null;
        return originalScope == null && elementScope != null ? getOriginalScope(elementScope) : originalScope;
    }


    @Nullable
    public static ResolveResult filterOverriddenResults(Collection<? extends ResolveResult> result, PsiElement reference) {
        ResolveResult singleResult = null;
        PsiFile originalFile = reference.getContainingFile();
        for (ResolveResult resolveResult : result) {
            final PsiElement resolvedElement = resolveResult.getElement();
            if (resolvedElement != null && originalFile == resolvedElement.getContainingFile()) {
                if (singleResult == null) {
                    singleResult = resolveResult;
                } else {
                    final PsiElement singleResultElement = singleResult.getElement();
                    if (singleResultElement != null && resolvedElement.getTextOffset() > singleResultElement.getTextOffset()) {
                        singleResult = resolveResult;
                    }
                }
            }
        }
        return singleResult;
    }

    public static LookupElement createKeywordLookupItem(String keyword) {
        return createKeywordLookupItem(keyword,null);
    }

    public static LookupElement createKeywordLookupItem(String keyword,
                                                        @Nullable InsertHandler<LookupElement> insertHandler) {
        return PrioritizedLookupElement.withPriority(
                LookupElementBuilder.create(keyword)
                .bold()
                .withInsertHandler(insertHandler),
                KEYWORD_ELEMENT_PRIORITY);
    }

    /**
     * @param completionResultPrefix prefix (or part of prefix) that was written by the user on completion
     */
    @NotNull
    public static LookupElement createMixinLookupItem(@Nullable String prefixFromForwardAtRule,
                                                      @NotNull SassScssMixinDeclaration declaration,
                                                      @Nullable String qualifier, boolean validResult,
                                                      @NotNull String completionResultPrefix) {
        final ItemPresentation itemPresentation = declaration.getPresentation();
        String tailText = validResult ?
                          declaration.getParametersString() :
                          declaration.getParametersString() + " implicitly imported";
        String declarationName = normalizedDeclarationName(StringUtil.notNullize(prefixFromForwardAtRule) + declaration.getName(),
                                                           completionResultPrefix);
        String lookupString = qualifier != null ? qualifier + "." + declarationName : declarationName;
        return PrioritizedLookupElement.withPriority(
                LookupElementBuilder.createWithSmartPointer(lookupString, declaration)
                .withIcon(itemPresentation.getIcon(false))
                .withBoldness(validResult)
                .withTailText(tailText, true)
                .withInsertHandler(declaration.hasParameters() ?
                                   ParenthesesInsertHandler.WITH_PARAMETERS : null)
                .withTypeText(itemPresentation.getLocationString(), true),
                validResult ? IMPORTED_ELEMENT_PRIORITY : 0
        );
    }

    /**
     * @param completionResultPrefix prefix (or part of prefix) that was written by the user on completion
     * @param lookupStringWithDollar only used if qualifier is null, adds $ to the declaration name
     * when returning the lookup item
     */
    @NotNull
    public static LookupElement createVariableLookupItem(@Nullable String prefixFromForwardAtRule,
                                                         @NotNull SassScssVariableDeclaration declaration,
                                                         @Nullable String qualifier, boolean validResult,
                                                         @NotNull String completionResultPrefix,
                                                         boolean lookupStringWithDollar) {
        final ItemPresentation itemPresentation = declaration.getPresentation();
        String tailText = validResult ? "" : " implicitly imported";
        LookupElementBuilder lookupElementBuilder;
        String declarationName = normalizedDeclarationName(StringUtil.notNullize(prefixFromForwardAtRule) + declaration.getName(),
                                                           completionResultPrefix);
        if (qualifier != null) {
            String lookupString = qualifier + ".$" + declarationName;
            lookupElementBuilder = LookupElementBuilder.createWithSmartPointer(lookupString, declaration)
                                           .withInsertHandler((context, item) -> {
                                                      char charBeforeCursor = context.getDocument().getCharsSequence()
                                                                                                       .charAt(context.getStartOffset() - 1);
                                                      if (charBeforeCursor == '$') {
                                                          context.getDocument().deleteString(context.getStartOffset() - 1, context.getStartOffset());
                                                      }
                                           });
        }
        else {
            String lookupStringWithoutQualifier = lookupStringWithDollar ? "$" + declarationName : declarationName;
            lookupElementBuilder = LookupElementBuilder.createWithSmartPointer(lookupStringWithoutQualifier, declaration);
        }
        return PrioritizedLookupElement.withPriority(
                lookupElementBuilder
                .withIcon(itemPresentation.getIcon(false))
                .withBoldness(validResult)
                .withTailText(tailText, true)
                .withTypeText(itemPresentation.getLocationString(), true),
                validResult ? IMPORTED_ELEMENT_PRIORITY : 0
        );
    }

    /**
     * @param completionResultPrefix prefix (or part of prefix) that was written by the user on completion,
     * can be null
     */
    public static LookupElement createFunctionLookupItem(@Nullable String prefixFromForwardAtRule,
                                                         @NotNull SassScssFunctionDeclaration declaration,
                                                         @Nullable String qualifier, boolean validResult,
                                                         @Nullable String completionResultPrefix) {
        final ItemPresentation itemPresentation = declaration.getPresentation();
        final String argumentsString = declaration.getParametersString();
        String tailText = validResult ? argumentsString : argumentsString + " implicitly imported";
        String declarationName = normalizedDeclarationName(StringUtil.notNullize(prefixFromForwardAtRule) + declaration.getName(),
                                                           completionResultPrefix);
        String lookupString = qualifier != null ? qualifier + "." + declarationName : declarationName;

        boolean higherPriority = validResult && !"sass_functions.scss".equals(declaration.getContainingFile().getName());
        return PrioritizedLookupElement.withPriority(
                LookupElementBuilder.createWithSmartPointer(lookupString, declaration)
                .withIcon(itemPresentation.getIcon(false))
                .withBoldness(higherPriority)
                .withTailText(tailText, true)
                .withInsertHandler(!argumentsString.isEmpty() && !"()".equals(argumentsString) ?
                                   ParenthesesInsertHandler.WITH_PARAMETERS : ParenthesesInsertHandler.NO_PARAMETERS)
                .withTypeText(itemPresentation.getLocationString(), true),
                higherPriority ? IMPORTED_ELEMENT_PRIORITY : 0
        );
    }

    public static LookupElement createPlaceholderSelectorLookup(@NotNull SassScssPlaceholderSelector selector,
                                                                @NotNull PsiElement navigationElement,
                                                                boolean validResult) {
        ItemPresentation presentation = selector.getPresentation();
        if (selector != navigationElement) {
            presentation = new CssNamedItemPresentation.WithCustomContext(presentation, navigationElement);
        }
        String tailText = validResult ? "" : " implicitly imported";
        return PrioritizedLookupElement.withPriority(
                LookupElementBuilder.createWithSmartPointer(selector.getName(), navigationElement)
                .withIcon(presentation.getIcon(false))
                .withBoldness(validResult)
                .withTailText(tailText, true)
                .withTypeText(presentation.getLocationString(), true),
                validResult ? IMPORTED_ELEMENT_PRIORITY : 0
        );
    }

    public static LookupElement createCustomFunctionLookupItem(@NotNull SassExtensionFunctionInfo functionInfo,
                                                               @Nullable String currentPrefix) {

        String filePath = functionInfo.getFilePath();
        String fileName = PathUtil.getFileName(filePath);

        String argumentString = functionInfo.getArgumentsString();
        String declarationName = normalizedDeclarationName(functionInfo.getName(), currentPrefix);

        return PrioritizedLookupElement.withPriority(LookupElementBuilder.create(functionInfo, declarationName)
                                                             .withIcon(AllIcons.Nodes.Lambda)
                                                             .withTailText("(" + argumentString + ")", true)
                                                             .withInsertHandler(
                                                                     argumentString.isEmpty() ?
                                                                     ParenthesesInsertHandler.NO_PARAMETERS :
                                                                     ParenthesesInsertHandler.WITH_PARAMETERS
                                                             )
                                                             .withTypeText(fileName.isEmpty() ? filePath : fileName, true),

                                                     IMPORTED_ELEMENT_PRIORITY
        );
    }

    public static SearchScope restrictedBySassFilesScope(@NotNull SearchScope scope) {
        return scope instanceof GlobalSearchScope ?
                GlobalSearchScope.getScopeRestrictedByFileTypes((GlobalSearchScope) scope, SASSFileType.SASS, SCSSFileType.SCSS) : scope;
    }


    /**
     * @param context psi element in the project to get the scope from
     * @return a search scope with SASS stdlib included
     */
    public static GlobalSearchScope searchScopeWithSassStdlib(@NotNull PsiElement context) {
        boolean sassInstalledOnPC = SassRubyIntegrationHelper.getInstance().hasSassGem(ModuleUtilCore.findModuleForPsiElement(context));
        VirtualFile globalFunctionsFile = sassInstalledOnPC ? null : SassScssIndexedRootProvider.getInstance().getGlobalFunctionsFile();

        if (globalFunctionsFile == null) {
            return CssUtil.getCompletionAndResolvingScopeForElement(context);
        }

        return CssUtil.getCompletionAndResolvingScopeForElement(context).union(
                GlobalSearchScope.fileScope(context.getProject(), globalFunctionsFile));
    }

    @NotNull
    public static String normalizedDeclarationName(@NotNull String declarationName, @Nullable String currentPrefix) {
        if (StringUtil.isNotEmpty(currentPrefix)) {
            String normalizedPrefix = normalizeName(currentPrefix);
            String normalizedName = normalizeName(declarationName);
            if (normalizedName.startsWith(normalizedPrefix)) {
                return currentPrefix + declarationName.substring(currentPrefix.length());
            }
        }
        return declarationName;
    }


    /**
     * Returns {@code true} if the given names are equal or are equal after
     * the normalization from {@link #normalizeName(String)} (replacing '-' with '_')
     *
     * @param first not null
     * @param second can be null
     */
    public static boolean nameEquals(@NotNull String first, @Nullable String second) {
        if (second == null) return false;
        if (first == second) return true;
        if (first.length() != second.length()) return false;

        for (int i = 0; i < first.length(); i++) {
            char c1 = first.charAt(i);
            char c2 = second.charAt(i);
            if (c1 != c2 && (c1 != '_' || c2 != '-') && (c1 != '-' || c2 != '_')) {
                return false;
            }
        }
        return true;
    }

    @NotNull
    public static <T extends CssNamedElement> ResolveResult[] resolveQualifiedReference(@NotNull PsiReference qualifierRef, @NotNull String name,
                                                                                        @NotNull Class<T> declarationClass) {
        boolean forwardedPrivateMember = name.startsWith("-") ||
                                         name.startsWith("_");
        if (forwardedPrivateMember) {
            // private members are not resolved through a qualifier
            return ResolveResult.EMPTY_ARRAY;
        }

        Map<@NotNull PsiFile, @NotNull String> usedFileToForwardingPrefix = getUsedFileToForwardingPrefix(qualifierRef);
        if (usedFileToForwardingPrefix.isEmpty()) {
            return ResolveResult.EMPTY_ARRAY;
        }

        Collection<ResolveResult> result = new SmartList<>();
        for (Map.Entry<PsiFile, String> fileAndPrefix : usedFileToForwardingPrefix.entrySet()) {

            PsiFile file = fileAndPrefix.getKey();
            if (!(file instanceof SassScssStylesheetFile)) {
                continue;
            }

            String prefix = fileAndPrefix.getValue();
            if (!name.startsWith(prefix)) {
                continue;
            }

            String normalizedName = normalizeName(name.substring(prefix.length()));
            for (T declaration : ((SassScssStylesheetFile)file).getTopLevelDeclarations(declarationClass)) {
                String declarationName = declaration.getName();
                if (declarationName == null) {
                    continue;
                }
                else if (!normalizedName.equals(normalizeName(declarationName))) {
                    continue;
                }

                boolean privateMember = declarationName.startsWith("-") ||
                                        declarationName.startsWith("_");
                if (privateMember) {
                    // private members are not accessible in other files
                    continue;
                }

                result.add(new PsiElementResolveResult(declaration, true));
            }
        }
        return result.toArray(ResolveResult.EMPTY_ARRAY);
    }

    @NotNull
    private static Map<@NotNull PsiFile, @NotNull String> getUsedFileToForwardingPrefix(@NotNull PsiReference qualifierRef) {
        PsiElement qualifierResolved = qualifierRef.resolve();
        // resolve target file(s)
        SassScssUseAtRule useAtRule = PsiTreeUtil.getParentOfType(qualifierResolved, SassScssUseAtRule.class);
        PsiFile[] targetFiles = useAtRule != null ? useAtRule.resolveTargetFiles(): PsiFile.EMPTY_ARRAY;
        if (targetFiles.length == 0) {
            return Collections.emptyMap();
        }

        Map<PsiFile, String> result = new HashMap<>();
        Set<PsiFile> visited = new HashSet<>();
        visited.add(qualifierRef.getElement().getContainingFile().getOriginalFile());
        for (PsiFile targetFile : targetFiles) {
            String filePrefix = "";
            result.put(targetFile, filePrefix);
            if (targetFile instanceof SassScssStylesheetFile) {
                processForwardsAndImports((SassScssStylesheetFile)targetFile, filePrefix, visited,
                                          (forwardedFile, prefix) -> result.put(forwardedFile, prefix));
            }
        }
        return result;
    }

    /**
     * Recursively walks the @forward and @import rules of the file and passes every reached file
     * together with its accumulated forwarding prefix to the processor.
     * The {@code visited} set prevents processing a file twice.
     */
    public static void processForwardsAndImports(@NotNull SassScssStylesheetFile file,
                                                 @NotNull String filePrefix,
                                                 @NotNull Set<PsiFile> visited,
                                                 @NotNull PairConsumer<SassScssStylesheetFile, String> fileAndPrefixProcessor) {
        if (!visited.add(file)) {
            // prevent infinite recursion because of forwarding cycles
            //
            // file a
            // -------------
            // $param-a: green;
            //
            // @import "b";
            //
            // file b
            // ----------------
            // @import "c";
            //
            // file c
            // -----------------
            // @forward "b" show $param-a;

            return;
        }
        for (SassScssForwardAtRule forwardAtRule : getForwardAtRules(file.getStylesheet())) {
            String forwardPrefix = forwardAtRule.getPrefix();
            for (PsiFile targetFile : forwardAtRule.resolveTargetFiles()) {
                if (!(targetFile instanceof SassScssStylesheetFile) || visited.contains(targetFile)) {
                    continue;
                }
                String prefix = filePrefix + forwardPrefix;
                fileAndPrefixProcessor.consume((SassScssStylesheetFile)targetFile, prefix);

                processForwardsAndImports((SassScssStylesheetFile)targetFile, prefix, visited, fileAndPrefixProcessor);
            }
        }

        for (CssImport cssImport : getImportLikeAtRules(file.getStylesheet(), CssImport.class)) {
            for (PsiFile targetFile : cssImport.resolve()) {
                if (!(targetFile instanceof SassScssStylesheetFile) || visited.contains(targetFile)) continue;


                fileAndPrefixProcessor.consume((SassScssStylesheetFile)targetFile, filePrefix);

                processForwardsAndImports((SassScssStylesheetFile)targetFile, filePrefix, visited, fileAndPrefixProcessor);
            }
        }
    }

    private static Collection<SassScssForwardAtRule> getForwardAtRules(CssStylesheet stylesheet) {
        return getImportLikeAtRules(stylesheet, SassScssForwardAtRule.class);
    }

    @NotNull
    public static Collection<SassScssUseAtRule> getUseAtRules(@NotNull CssStylesheet stylesheet) {
        return getImportLikeAtRules(stylesheet, SassScssUseAtRule.class);
    }

    @NotNull
    private static <T extends PsiElement> Collection<T> getImportLikeAtRules(@NotNull CssStylesheet stylesheet, @NotNull Class<T> clazz) {
        return ContainerUtil.concat(
                PsiTreeUtil.getChildrenOfTypeAsList(stylesheet.getImportList(), clazz),
                PsiTreeUtil.getChildrenOfTypeAsList(stylesheet.getRulesetList(), clazz));
    }

    public static Map<PsiFile, QualifierInfo> getFileToQualifierInfoMap(PsiElement context) {
        Map<PsiFile, String> fileToQualifierMap = getFileToQualifierMap(context);
        if (fileToQualifierMap.isEmpty()) {
            return Collections.emptyMap();
        }

        Map<PsiFile, QualifierInfo> result = new HashMap<>();
        for (Map.Entry<PsiFile, String> fileAndQualifier : fileToQualifierMap.entrySet()) {
            result.put(fileAndQualifier.getKey(), new QualifierInfo(fileAndQualifier.getValue(), null));
        }

        Set<PsiFile> visited = new HashSet<>();
        visited.add(context.getContainingFile().getOriginalFile());
        for (Map.Entry<PsiFile, String> fileAndQualifier : fileToQualifierMap.entrySet()) {
            PsiFile file = fileAndQualifier.getKey();
            final String qualifier = fileAndQualifier.getValue();

            if (file instanceof SassScssStylesheetFile) {
                processForwardsAndImports((SassScssStylesheetFile)file, "", visited, (forwardedFile, prefix) -> {
                    if (!result.containsKey(forwardedFile)) {
                        result.put(forwardedFile, new QualifierInfo(qualifier, prefix));
                    }});
            }
        }

        return result;
    }

    private static Map<PsiFile, String> getFileToQualifierMap(PsiElement context) {
        CssStylesheet stylesheet = PsiTreeUtil.getParentOfType(context, CssStylesheet.class);
        Collection<SassScssUseAtRule> useAtRules = stylesheet != null ? getUseAtRules(stylesheet) : Collections.emptyList();
        if (useAtRules.isEmpty()) {
            return Collections.emptyMap();
        }

        Map<PsiFile, String> result = new HashMap<>();
        for (SassScssUseAtRule useAtRule : useAtRules) {
            String qualifierFromUse = useAtRule.getQualifier();
            if (qualifierFromUse == null) continue;

            for (PsiFile file : useAtRule.resolveTargetFiles()) {
                result.put(file, qualifierFromUse);
            }
        }
        return result;
    }

    public static class QualifierInfo {
        @NotNull
        public final String qualifier;
        @Nullable
        public final String prefixFromForwards;

        public QualifierInfo(@NotNull String qualifier,
                             @Nullable String prefixFromForwards) {
            this.qualifier = qualifier;
            this.prefixFromForwards = prefixFromForwards;
        }
    }
}

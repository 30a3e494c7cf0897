// Stands in for the host platform: the CSS support's messages.
package com.intellij.psi.css;

import org.jetbrains.annotations.NotNull;

import java.text.MessageFormat;
import java.util.Map;

/**
 * Holds the CSS messages as a fixed map in code, where the platform reads them from a resource
 * bundle, so only the keys listed here have a text.
 */
public final class CssBundle {
  private static final Map<String, String> MESSAGES = Map.ofEntries(
    Map.entry("css.identifier", "Identifier"),
    Map.entry("css.attribute.name", "Attribute name"),
    Map.entry("css.bad.character", "Bad character"),
    Map.entry("css.braces", "Braces"),
    Map.entry("css.brackets", "Brackets"),
    Map.entry("css.class.name", "Class name"),
    Map.entry("css.colon", "Colon"),
    Map.entry("css.color", "Color"),
    Map.entry("css.comma", "Comma"),
    Map.entry("css.comment", "Comment"),
    Map.entry("css.dot", "Dot"),
    Map.entry("css.function", "Function"),
    Map.entry("css.id.selector", "Id selector"),
    Map.entry("css.important", "!important"),
    Map.entry("css.keyword", "Keyword"),
    Map.entry("css.number", "Number"),
    Map.entry("css.operation.sign", "Operation sign"),
    Map.entry("css.parenthesis", "Parentheses"),
    Map.entry("css.property.name", "Property name"),
    Map.entry("css.property.value", "Property value"),
    Map.entry("css.pseudo.selector", "Pseudo selector"),
    Map.entry("css.semicolon", "Semicolon"),
    Map.entry("css.string", "String"),
    Map.entry("css.tag.name", "Tag name"),
    Map.entry("css.unicode.range", "Unicode range"),
    Map.entry("css.url", "URL"),
    Map.entry("parsing.error.expected", "{0} expected"),
    Map.entry("parsing.error.closing.parenthesis.expected", "')' expected"),
    Map.entry("parsing.error.expression.expected", "Expression expected"),
    Map.entry("parsing.error.expression.list.expected", "Expression list expected"),
    Map.entry("parsing.error.from.expected", "'from' expected"),
    Map.entry("parsing.error.identifier.expected", "Identifier expected"),
    Map.entry("parsing.error.invalid.argument", "Invalid argument"),
    Map.entry("parsing.error.invalid.parameter", "Invalid parameter"),
    Map.entry("parsing.error.media.feature.expected", "Media feature expected"),
    Map.entry("parsing.error.opening.brace.expected", "'{' expected"),
    Map.entry("parsing.error.opening.parenthesis.expected", "'(' expected"),
    Map.entry("parsing.error.operand.expected", "Operand expected"),
    Map.entry("parsing.error.selector.expected", "Selector expected"),
    Map.entry("parsing.error.semicolon.expected", "';' expected"),
    Map.entry("parsing.error.term.expected", "Term expected"),
    Map.entry("parsing.error.unexpected.interpolation", "Unexpected interpolation"),
    Map.entry("parsing.error.unexpected.term", "Unexpected term"),
    Map.entry("parsing.error.unexpected.terms", "Unexpected terms"),
    Map.entry("parsing.error.unexpected.token", "Unexpected token"),
    Map.entry("parsing.error.variable.expected", "Variable expected"));

  public static @NotNull String message(@NotNull String key, Object @NotNull ... params) {
    // A key not in the map gives null here, and with parameters MessageFormat then throws a
    // NullPointerException, where the platform's bundles do not give null.
    return params.length == 0 ? MESSAGES.get(key) : MessageFormat.format(MESSAGES.get(key), params);
  }
}

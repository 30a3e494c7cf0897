// Stands in for the host platform: a colour settings page, with a demo text coloured by its highlighter.
package com.intellij.openapi.options.colors;

import com.intellij.openapi.editor.colors.TextAttributesKey;
import com.intellij.openapi.fileTypes.SyntaxHighlighter;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import javax.swing.Icon;
import java.util.Map;

public interface ColorSettingsPage {
  /** The keys of the tags that mark ranges of the demo text, as in "<tag>a</tag>". */
  @Nullable Map<String, TextAttributesKey> getAdditionalHighlightingTagToDescriptorMap();

  @NotNull String getDisplayName();

  @NotNull Icon getIcon();

  AttributesDescriptor @NotNull [] getAttributeDescriptors();

  ColorDescriptor @NotNull [] getColorDescriptors();

  @NotNull SyntaxHighlighter getHighlighter();

  @NotNull String getDemoText();
}

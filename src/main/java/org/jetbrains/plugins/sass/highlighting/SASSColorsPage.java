/*
 * Supplies the Sass page of the editor color settings: a display name, icon, sample text, the Sass
 * syntax highlighter and the list of attribute keys a user can recolor. The settings UI runs
 * DEMO_TEXT through the highlighter from getHighlighter. Text wrapped in a tag named in
 * ADDITIONAL_ATTRIBUTES_KEY_MAP is painted with that tag's key instead. That is how the tag, class
 * and attribute selector parts in the sample get their own colors.
 */
package org.jetbrains.plugins.sass.highlighting;

import com.intellij.openapi.editor.colors.TextAttributesKey;
import com.intellij.openapi.fileTypes.SyntaxHighlighter;
import com.intellij.openapi.options.colors.AttributesDescriptor;
import com.intellij.openapi.options.colors.ColorDescriptor;
import com.intellij.openapi.options.colors.ColorSettingsPage;
import com.intellij.psi.css.CssBundle;

import icons.SassIcons;

import java.util.Map;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.sass.SASSBundle;

public class SASSColorsPage implements ColorSettingsPage {

  private static final String DEMO_TEXT = """
    /* Some loud comment here */
    // And silent one

    $padding: 1% !default
    @import variables

    =large-text
      :font
        :family Arial
        :size 20px
        :weight bold
      :color #ff0000

    #main <tag>a</tag>.<class>class</class>:visited <tag>span</tag>[<attr>lang</attr>="en"]
      @extend .shadow !optional
      +large-text
      <tag>p</tag>.info
        color: #00ddcc
      &:width 97% !important

    @mixin with-shadow($color: black)
      box-shadow: $color, 1px, 2px, 3px

    .shadowBlock
      @include with-shadow(blue)

    $grid-width: 40px
    $gutter-width: 10px

    @function grid-width($n)
    $grid-width: 10px !global
      @return $n * $grid-width + ($n - 1) * $gutter-width

    @for $i from 1 through 3
      .item-#{$i}\s
        width: 2em * $i

    @font-face
      font-family: DroidSans
      src: url(DroidSans.ttf)
      unicode-range: U+000-5FF, U+1e00-1fff, U+2000-2300""";

  /**
   * The first seven entries label Sass-only keys with SASSBundle messages. The rest reuse
   * CssBundle labels but point at the Sass/SCSS keys, so CSS-like tokens in Sass can be colored
   * separately from plain CSS.
   */
  private static final AttributesDescriptor[] ATTRS = new AttributesDescriptor[]{
    new AttributesDescriptor(SASSBundle.message("color.settings.sass.variable"), SassScssHighlightingColors.VARIABLE),
    new AttributesDescriptor(SASSBundle.message("color.settings.sass.mixin"), SassScssHighlightingColors.MIXIN),
    new AttributesDescriptor(SASSBundle.message("color.settings.sass.interpolation"), SassScssHighlightingColors.INTERPOLATION),
    new AttributesDescriptor(SASSBundle.message("color.settings.sass.extend"), SassScssHighlightingColors.EXTEND),
    new AttributesDescriptor(SASSBundle.message("color.settings.sass.default"), SassScssHighlightingColors.DEFAULT),
    new AttributesDescriptor(SASSBundle.message("color.settings.sass.global"), SassScssHighlightingColors.GLOBAL),
    new AttributesDescriptor(SASSBundle.message("color.settings.sass.optional"), SassScssHighlightingColors.OPTIONAL),

    new AttributesDescriptor(CssBundle.message("css.bad.character"), SassScssHighlightingColors.BAD_CHARACTER),
    new AttributesDescriptor(CssBundle.message("css.braces"), SassScssHighlightingColors.BRACES),
    new AttributesDescriptor(CssBundle.message("css.brackets"), SassScssHighlightingColors.BRACKETS),
    new AttributesDescriptor(CssBundle.message("css.colon"), SassScssHighlightingColors.COLON),
    new AttributesDescriptor(CssBundle.message("css.color"), SassScssHighlightingColors.COLOR),
    new AttributesDescriptor(CssBundle.message("css.comma"), SassScssHighlightingColors.COMMA),
    new AttributesDescriptor(CssBundle.message("css.comment"), SassScssHighlightingColors.COMMENT),
    new AttributesDescriptor(CssBundle.message("css.dot"), SassScssHighlightingColors.DOT),
    new AttributesDescriptor(CssBundle.message("css.function"), SassScssHighlightingColors.FUNCTION),
    new AttributesDescriptor(CssBundle.message("css.identifier"), SassScssHighlightingColors.IDENTIFIER),
    new AttributesDescriptor(CssBundle.message("css.id.selector"), SassScssHighlightingColors.ID_SELECTOR),
    new AttributesDescriptor(CssBundle.message("css.class.name"), SassScssHighlightingColors.CLASS_NAME),
    new AttributesDescriptor(CssBundle.message("css.attribute.name"), SassScssHighlightingColors.ATTRIBUTE_NAME),
    new AttributesDescriptor(CssBundle.message("css.important"), SassScssHighlightingColors.IMPORTANT),
    new AttributesDescriptor(CssBundle.message("css.keyword"), SassScssHighlightingColors.KEYWORD),
    new AttributesDescriptor(CssBundle.message("css.number"), SassScssHighlightingColors.NUMBER),
    new AttributesDescriptor(CssBundle.message("css.operation.sign"), SassScssHighlightingColors.OPERATORS),
    new AttributesDescriptor(CssBundle.message("css.parenthesis"), SassScssHighlightingColors.PARENTHESES),
    new AttributesDescriptor(CssBundle.message("css.property.name"), SassScssHighlightingColors.PROPERTY_NAME),
    new AttributesDescriptor(CssBundle.message("css.property.value"), SassScssHighlightingColors.PROPERTY_VALUE),
    new AttributesDescriptor(CssBundle.message("css.pseudo.selector"), SassScssHighlightingColors.PSEUDO),
    new AttributesDescriptor(CssBundle.message("css.semicolon"), SassScssHighlightingColors.SEMICOLON),
    new AttributesDescriptor(CssBundle.message("css.string"), SassScssHighlightingColors.STRING),
    new AttributesDescriptor(CssBundle.message("css.tag.name"), SassScssHighlightingColors.TAG_NAME),
    new AttributesDescriptor(CssBundle.message("css.unicode.range"), SassScssHighlightingColors.UNICODE_RANGE),
    new AttributesDescriptor(CssBundle.message("css.url"), SassScssHighlightingColors.URL),
  };



  /**
   * Map.of builds an immutable map and rejects null or duplicate keys. The keys match the markup
   * tag names used in DEMO_TEXT.
   */
  private static final Map<String, TextAttributesKey> ADDITIONAL_ATTRIBUTES_KEY_MAP =
    Map.of(
      "tag", SassScssHighlightingColors.TAG_NAME,
      "class", SassScssHighlightingColors.CLASS_NAME,
      "attr", SassScssHighlightingColors.ATTRIBUTE_NAME
    );

  @Override
  public @Nullable Map<String, TextAttributesKey> getAdditionalHighlightingTagToDescriptorMap() {
    // The same immutable map is returned on every call, so callers cannot change it.
    return ADDITIONAL_ATTRIBUTES_KEY_MAP;
  }

  @NotNull
  public String getDisplayName() {
    // The page title comes from the Sass message bundle.
    return SASSBundle.message("color.settings.sass.name");
  }

  @NotNull
  public Icon getIcon() {
    return SassIcons.Sass;
  }

  public AttributesDescriptor @NotNull [] getAttributeDescriptors() {
    return ATTRS;
  }

  public ColorDescriptor @NotNull [] getColorDescriptors() {
    // The page has no color descriptors. Every option it offers is a text attribute from ATTRS.
    return ColorDescriptor.EMPTY_ARRAY;
  }

  @NotNull
  public SyntaxHighlighter getHighlighter() {
    // A new highlighter is created on each call. Nothing is cached here.
    return new SASSSyntaxHighlighter();
  }

  @NotNull
  public String getDemoText() {
    // The returned text still contains the markup tags, which are resolved through
    // getAdditionalHighlightingTagToDescriptorMap.
    return DEMO_TEXT;
  }

}

package org.jetbrains.plugins.sass.parser;

import com.intellij.psi.css.impl.parsing.CssMathParser;

/**
 * The content of calc() is one Sass expression, with the operator priorities of Sass.
 */
public class SassMathParser extends CssMathParser {
  private final SASSParser myParser;

  public SassMathParser(SASSParser parser) {
    myParser = parser;
  }

  @Override
  public boolean parse() {
    // The shared parser reads the whole calc() content as one expression, and its result is what
    // parse reports.
    return myParser.parseExpression();
  }
}

package org.jetbrains.plugins.scss.parser;

import com.intellij.psi.css.impl.parsing.CssMathParser;

/**
 * The content of calc() is one SCSS expression, with the operator precedence of SCSS terms.
 */
public class ScssMathParser extends CssMathParser {
  private final SCSSParser myParser;

  public ScssMathParser(SCSSParser parser) {
    myParser = parser;
  }

  @Override
  public boolean parse() {
    // Hands the whole content to the SCSS parser this was created with.
    return myParser._parseTerm(false, false);
  }
}

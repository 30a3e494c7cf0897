package org.jetbrains.plugins.sass.extensions;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.module.Module;

import java.util.List;

import org.jetbrains.annotations.Nullable;

/**
 * Tells whether a module has the Sass Ruby gem. A plug-in that knows Ruby registers its helper;
 * without one there is no gem.
 */
public class SassRubyIntegrationHelper {
  private static final ExtensionPointName<SassRubyIntegrationHelper> EP_NAME =
    ExtensionPointName.create("org.jetbrains.plugins.sass.rubyIntegrationHelper");
  /**
   * The base class answers false for every module, including null.
   */
  private static final SassRubyIntegrationHelper NO_GEM = new SassRubyIntegrationHelper();

  public static SassRubyIntegrationHelper getInstance() {
    final List<SassRubyIntegrationHelper> helpers = EP_NAME.getExtensionList();
    // When several helpers are registered, the first one wins.
    return helpers.isEmpty() ? NO_GEM : helpers.get(0);
  }

  public boolean hasSassGem(@Nullable Module module) {
    return false;
  }
}

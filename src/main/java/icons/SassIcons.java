/*
 * Holds the Sass icon, loaded from the /icons/sass.png resource beside this class.
 */
package icons;

import com.intellij.openapi.util.IconLoader;

import javax.swing.Icon;

public final class SassIcons {
  public static final Icon Sass = IconLoader.getIcon("/icons/sass.png", SassIcons.class);
}

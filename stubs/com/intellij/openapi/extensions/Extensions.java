// Stands in for the host platform: the extensions that the plug-in descriptors on the class path register.
package com.intellij.openapi.extensions;

import com.intellij.lang.Language;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import javax.xml.parsers.DocumentBuilderFactory;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the children of each descriptor's {@code <extensions>} and creates each extension once: an
 * instance of its implementationClass (or implementation, or instance) attribute, or the value of its
 * fieldName.
 */
public final class Extensions {
  private static List<Map.Entry<String, Element>> ourElements;
  private static final Map<Element, Object> ourInstances = new HashMap<>();

  /**
   * The descriptor elements of an extension point: "lang.parserDefinition" for the platform's
   * points, or the qualified name, as "org.x.point", for a plug-in's.
   */
  public static synchronized @NotNull List<Element> getElements(@NotNull String name) {
    if (ourElements == null) ourElements = load();
    // Descriptor order is kept and order attributes are ignored, unlike the platform, which sorts
    // by them.
    return ourElements.stream().filter(entry -> entry.getKey().equals(name)).map(Map.Entry::getValue).toList();
  }

  public static <T> @NotNull List<T> getExtensions(@NotNull String name) {
    return getElements(name).stream().map(Extensions::<T>instance).toList();
  }

  /** The first extension of the point that is registered for the language. */
  public static <T> @Nullable T forLanguage(@NotNull String name, @NotNull Language language) {
    for (Element element : getElements(name)) {
      // Only an exact language ID matches; the platform also tries base languages.
      if (language.getID().equals(element.getAttribute("language"))) return instance(element);
    }
    return null;
  }

  @SuppressWarnings("unchecked")
  public static synchronized <T> T instance(@NotNull Element element) {
    return (T)ourInstances.computeIfAbsent(element, e -> {
      try {
        final Class<?> aClass = Class.forName(e.getAttribute("implementationClass") + e.getAttribute("implementation") + e.getAttribute("instance"));
        final String field = e.getAttribute("fieldName");
        return field.isEmpty() ? aClass.getDeclaredConstructor().newInstance() : aClass.getField(field).get(null);
      }
      catch (ReflectiveOperationException ex) {
        throw new IllegalStateException("cannot create the extension " + e.getTagName(), ex);
      }
    });
  }

  private static List<Map.Entry<String, Element>> load() {
    final List<Map.Entry<String, Element>> elements = new ArrayList<>();
    try {
      for (URL url : Collections.list(Extensions.class.getClassLoader().getResources("META-INF/plugin.xml"))) {
        final var extensions = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(url.toString())
          .getElementsByTagName("extensions");
        for (int i = 0; i < extensions.getLength(); i++) {
          final String namespace = ((Element)extensions.item(i)).getAttribute("defaultExtensionNs");
          for (Node child = extensions.item(i).getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child instanceof Element element) {
              elements.add(Map.entry(namespace.equals("com.intellij") ? element.getTagName() : namespace + "." + element.getTagName(), element));
            }
          }
        }
      }
    }
    catch (Exception e) {
      throw new IllegalStateException("cannot read the plug-in descriptors", e);
    }
    return elements;
  }
}

// Stands in for the host platform: the file types of the descriptors, found by extension.
package com.intellij.openapi.fileTypes;

import com.intellij.openapi.extensions.Extensions;
import com.intellij.openapi.vfs.VirtualFile;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.w3c.dom.Element;

import java.util.Arrays;

public class FileTypeRegistry {
  private static final FileTypeRegistry INSTANCE = new FileTypeRegistry();

  public static FileTypeRegistry getInstance() {
    return INSTANCE;
  }

  public boolean isFileOfType(@NotNull VirtualFile file, @NotNull FileType type) {
    return getFileTypeByFileName(file.getName()) == type;
  }

  public @Nullable FileType getFileTypeByFileName(@NotNull String fileName) {
    final String extension = fileName.substring(fileName.lastIndexOf('.') + 1);
    for (Element element : Extensions.getElements("fileType")) {
      if (Arrays.asList(element.getAttribute("extensions").split(";")).contains(extension)) return Extensions.instance(element);
    }
    // A name that matches no extension gives null here, while the platform returns its unknown
    // file type.
    return null;
  }
}

// Stands in for the host platform: a file or folder of the local file system.
package com.intellij.openapi.vfs;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

public class VirtualFile {
  private final Path myPath;

  VirtualFile(@NotNull Path path) {
    myPath = path.toAbsolutePath().normalize();
  }

  static @Nullable VirtualFile of(@NotNull Path path) {
    return Files.exists(path) ? new VirtualFile(path) : null;
  }

  public @NotNull String getName() {
    return myPath.getFileName() == null ? "" : myPath.getFileName().toString();
  }

  /** The path with "/" separators. */
  public @NotNull String getPath() {
    return myPath.toString().replace('\\', '/');
  }

  public @Nullable String getExtension() {
    final int dot = getName().lastIndexOf('.');
    return dot < 0 ? null : getName().substring(dot + 1);
  }

  public @Nullable VirtualFile getParent() {
    return myPath.getParent() == null ? null : new VirtualFile(myPath.getParent());
  }

  public boolean isDirectory() {
    return Files.isDirectory(myPath);
  }

  /**
   * This checks the disk on every call, while the platform's flag changes only once its file
   * system sees the deletion.
   */
  public boolean isValid() {
    return Files.exists(myPath);
  }

  /** The children, in name order. */
  public VirtualFile @NotNull [] getChildren() {
    try (Stream<Path> children = Files.list(myPath)) {
      return children.sorted().map(VirtualFile::new).toArray(VirtualFile[]::new);
    }
    catch (IOException e) {
      return new VirtualFile[0];
    }
  }

  public @Nullable VirtualFile findChild(@NotNull String name) {
    return of(myPath.resolve(name));
  }

  public @Nullable VirtualFile findFileByRelativePath(@NotNull String relativePath) {
    return of(myPath.resolve(relativePath));
  }

  public @NotNull VirtualFileSystem getFileSystem() {
    return LocalFileSystem.getInstance();
  }

  public @NotNull String contentsToString() {
    try {
      return Files.readString(myPath);
    }
    catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }

  @Override
  public boolean equals(Object o) {
    // Files compare by normalized path, because each lookup here builds a new object.
    return o instanceof VirtualFile file && myPath.equals(file.myPath);
  }

  @Override
  public int hashCode() {
    return myPath.hashCode();
  }

  @Override
  public String toString() {
    return getPath();
  }
}

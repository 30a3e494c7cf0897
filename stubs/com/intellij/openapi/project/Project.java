// Stands in for the host platform: a project, one folder with one module.
package com.intellij.openapi.project;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiManager;
import org.jetbrains.annotations.NotNull;

public class Project {
  private final VirtualFile myBaseDir;
  /**
   * Each project holds exactly one module here, while the platform allows many.
   */
  private final Module myModule = new Module(this);
  private final PsiManager myPsiManager = new PsiManager(this);

  public Project(@NotNull VirtualFile baseDir) {
    myBaseDir = baseDir;
  }

  public @NotNull VirtualFile getBaseDir() {
    return myBaseDir;
  }

  public @NotNull Module getModule() {
    return myModule;
  }

  public @NotNull PsiManager getPsiManager() {
    return myPsiManager;
  }
}

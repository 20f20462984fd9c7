/*
 * Accepts regular files whose extension is json in any letter case, so backup.JSON passes.
 * Directories and files with other extensions are rejected.
 */
package com.nordavex.nerdypopcorn.backup;

import java.io.File;
import java.io.FileFilter;

import kotlin.io.FilesKt;

public final class OldBackupFileFilter
  implements FileFilter
{
  @Override
  public final boolean accept(File file)
  {
    return file.isFile() && FilesKt.getExtension(file).equalsIgnoreCase("json");
  }
}

package com.nordavex.nerdypopcorn.backup;

import java.io.File;
import java.io.FileFilter;

/**
 * Accepts only the files that the JSON-file check in deleteOldBackups matches.
 */
public final class OldBackupFileFilter
  implements FileFilter
{
  @Override
  public final boolean accept(File file)
  {
    return JsonBackupRepository$deleteOldBackups$2.access$isJsonFile(file);
  }
}

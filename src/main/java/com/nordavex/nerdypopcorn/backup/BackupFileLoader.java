/*
 * Function object that answers whether its File argument is a regular file, returned as a boxed
 * Boolean.
 */
package com.nordavex.nerdypopcorn.backup;

import java.io.File;

public final class BackupFileLoader
  implements kotlin.jvm.functions.Function1
{
  @Override
  public final Object invoke(Object value)
  {
    return ((File)value).isFile();
  }
}

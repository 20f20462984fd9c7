/*
 * Zero-argument function whose result depends on mode: 0 yields JsonBackupRepository's current
 * epoch millis, and any other value yields its default device name.
 */
package com.nordavex.nerdypopcorn.backup;

public final class JsonBackupSourceSupplier
  implements kotlin.jvm.functions.Function0
{
  public final int mode;
  
  public JsonBackupSourceSupplier(int value)
  {
    this.mode = value;
  }

  @Override
  public final Object invoke() {
    switch (mode) {
      case 0:
        return JsonBackupRepository.currentEpochMillis();

      default:
        return JsonBackupRepository.defaultDeviceName();
    }
  }
}

/*
 * Five phases of device activation recovery, NotNeeded, Restoring, RestoredOffline, Recovered and
 * Rejected, which getEntries lists in that declaration order.
 */
package com.nordavex.nerdypopcorn.data;

public enum DeviceActivationRecoveryPhase
{
  NotNeeded,
  
  Restoring,
  
  RestoredOffline,
  
  Recovered,
  
  Rejected;
  
  private static final kotlin.enums.EnumEntries ENTRIES;
  
  static
  {
    DeviceActivationRecoveryPhase[] arrayOfDeviceActivationRecoveryPhase = values();

    ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(arrayOfDeviceActivationRecoveryPhase);
  }
  
  public static kotlin.enums.EnumEntries getEntries()
  {
    return ENTRIES;
  }
}

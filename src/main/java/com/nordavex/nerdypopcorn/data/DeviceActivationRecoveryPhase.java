package com.nordavex.nerdypopcorn.data;

/**
 * Phases of restoring device activation; Rejected and Recovered are end results.
 */
public enum DeviceActivationRecoveryPhase
{
  NotNeeded,
  
  Restoring,
  
  RestoredOffline,
  
  Recovered,
  
  Rejected;
  
  private static final db.EnumEntries ENTRIES;
  
  static
  {
    DeviceActivationRecoveryPhase[] arrayOfDeviceActivationRecoveryPhase = values();

    ENTRIES = vc.d_2.enumEntries(arrayOfDeviceActivationRecoveryPhase);
  }
  
  public static db.EnumEntries getEntries()
  {
    return ENTRIES;
  }
}

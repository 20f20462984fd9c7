package com.nordavex.nerdypopcorn.appusage;

import db.EnumEntries;

import vc.d_2;

/**
 * Kinds of failure counted as reliability signals.
 */
public enum AppUsageReliabilitySignal
{
  AppCrash,
  
  PlaylistAppError,
  
  PlaylistProviderError,
  
  LocalDataError;
  
  private static final EnumEntries ENTRIES;
  
  /**
   * ENTRIES is built once from values(), so its order follows the declaration order of the
   * constants.
   */
  static
  {
    AppUsageReliabilitySignal[] arrayOfAppUsageReliabilitySignal = values();

    ENTRIES = d_2.enumEntries(arrayOfAppUsageReliabilitySignal);
  }
  
  public static EnumEntries getEntries()
  {
    return ENTRIES;
  }
}

/*
 * Enumerates four reliability signals: an app crash, two playlist error sources and a local data
 * error. getEntries returns them in declaration order from a list built once at class load.
 */
package com.nordavex.nerdypopcorn.appusage;

import kotlin.enums.EnumEntries;

import kotlin.enums.EnumEntriesKt;

public enum AppUsageReliabilitySignal
{
  AppCrash,
  
  PlaylistAppError,
  
  PlaylistProviderError,
  
  LocalDataError;
  
  private static final EnumEntries ENTRIES;
  
  static
  {
    AppUsageReliabilitySignal[] arrayOfAppUsageReliabilitySignal = values();

    ENTRIES = EnumEntriesKt.enumEntries(arrayOfAppUsageReliabilitySignal);
  }
  
  public static EnumEntries getEntries()
  {
    return ENTRIES;
  }
}

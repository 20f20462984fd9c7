/*
 * Enumerates the three playback kinds, LiveTv, Movie and Series, with getEntries returning them in
 * declaration order from a list built once at class load.
 */
package com.nordavex.nerdypopcorn.appusage;

import kotlin.enums.EnumEntries;

import kotlin.enums.EnumEntriesKt;

public enum AppUsagePlaybackKind
{
  LiveTv,
  
  Movie,
  
  Series;
  
  private static final EnumEntries ENTRIES;
  
  static
  {
    AppUsagePlaybackKind[] arrayOfAppUsagePlaybackKind = values();

    ENTRIES = EnumEntriesKt.enumEntries(arrayOfAppUsagePlaybackKind);
  }
  
  public static EnumEntries getEntries()
  {
    return ENTRIES;
  }
}

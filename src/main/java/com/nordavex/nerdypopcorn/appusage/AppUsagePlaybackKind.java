package com.nordavex.nerdypopcorn.appusage;

import db.EnumEntries;

import vc.d_2;

/**
 * The three kinds of playback that usage tracking tells apart.
 */
public enum AppUsagePlaybackKind
{
  LiveTv,
  
  Movie,
  
  Series;
  
  private static final EnumEntries ENTRIES;
  
  static
  {
    AppUsagePlaybackKind[] arrayOfAppUsagePlaybackKind = values();

    ENTRIES = d_2.enumEntries(arrayOfAppUsagePlaybackKind);
  }
  
  public static EnumEntries getEntries()
  {
    return ENTRIES;
  }
}

/*
 * Enumerates eleven feature areas, from Guide to MultiPlaylist, with getEntries returning them as
 * a Kotlin EnumEntries list in declaration order.
 */
package com.nordavex.nerdypopcorn.appusage;

import kotlin.enums.EnumEntries;

import kotlin.enums.EnumEntriesKt;

public enum AppUsageFeature
{
  Guide,
  
  Favorites,
  
  Search,
  
  Customization,

  SportsHub,

  Vod,
  
  ChannelManagement,
  
  EpgAssignment,
  
  SuffixRules,
  
  PlaylistManagement,
  
  MultiPlaylist;
  
  private static final EnumEntries ENTRIES;
  
  static
  {
    AppUsageFeature[] arrayOfAppUsageFeature = values();

    // Built once at class load, so every getEntries call returns the same list.
    ENTRIES = EnumEntriesKt.enumEntries(arrayOfAppUsageFeature);
  }
  
  public static EnumEntries getEntries()
  {
    return ENTRIES;
  }
}

/*
 * Four cloud-sync sections, each paired with a snake_case storage key, such as vod_progress for
 * VodProgress. getEntries lists them in declaration order.
 */
package com.nordavex.nerdypopcorn.data;

public enum CloudSyncSection
{
  Favorites("favorites"),
  
  VodProgress("vod_progress"),
  
  RecentChannels("recent_channels"),
  
  AppSettings("app_settings");
  
  private static final kotlin.enums.EnumEntries ENTRIES;
  
  /**
   * Kept separate from the constant name, so renaming a constant leaves its key unchanged.
   */
  private final String storageKey;
  
  static
  {
    CloudSyncSection[] arrayOfCloudSyncSection = values();

    ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(arrayOfCloudSyncSection);
  }
  
  private CloudSyncSection(String storageKey)
  {
    this.storageKey = storageKey;
  }
  
  public static kotlin.enums.EnumEntries getEntries()
  {
    return ENTRIES;
  }
  
  public final String getStorageKey()
  {
    return this.storageKey;
  }
}

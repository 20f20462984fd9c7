package com.nordavex.nerdypopcorn.data;

/**
 * Each storageKey names a section in sync storage, so changing one orphans data already stored
 * under the old key.
 */
public enum CloudSyncSection
{
  Favorites("favorites"),
  
  VodProgress("vod_progress"),
  
  RecentChannels("recent_channels"),
  
  AppSettings("app_settings");
  
  private static final db.EnumEntries ENTRIES;
  
  private final String storageKey;
  
  static
  {
    CloudSyncSection[] arrayOfCloudSyncSection = values();

    ENTRIES = vc.d_2.enumEntries(arrayOfCloudSyncSection);
  }
  
  private CloudSyncSection(String storageKey)
  {
    this.storageKey = storageKey;
  }
  
  public static db.EnumEntries getEntries()
  {
    return ENTRIES;
  }
  
  public final String getStorageKey()
  {
    return this.storageKey;
  }
}

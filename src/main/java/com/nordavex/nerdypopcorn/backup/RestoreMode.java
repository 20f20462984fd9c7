package com.nordavex.nerdypopcorn.backup;

/**
 * What part of a backup is applied on restore; each label is the text shown for that choice.
 */
public enum RestoreMode
{
  FullRestore("Full restore"),
  
  SettingsOnly("Settings only"),
  
  AppearanceOnly("Appearance only"),
  
  FavoritesOnly("Favorites only"),
  
  EpgSourcesOnly("EPG sources only"),
  
  RemoteMappingsOnly("Remote mappings only");
  
  private static final db.EnumEntries ENTRIES;
  
  private final String label;
  
  static
  {
    RestoreMode[] arrayOfRestoreMode = values();

    ENTRIES = vc.d_2.enumEntries(arrayOfRestoreMode);
  }
  
  private RestoreMode(String s)
  {
    label = s;
  }
  
  public static db.EnumEntries getEntries()
  {
    return ENTRIES;
  }
  
  public final String getLabel()
  {
    return this.label;
  }
}

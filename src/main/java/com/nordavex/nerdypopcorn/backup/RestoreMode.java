/*
 * Lists six restore scopes, a full restore and five single-area restores. Each carries display
 * text returned by getLabel, and getEntries returns them in declaration order.
 */
package com.nordavex.nerdypopcorn.backup;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum RestoreMode
{
  FullRestore("Full restore"),
  
  SettingsOnly("Settings only"),
  
  AppearanceOnly("Appearance only"),
  
  FavoritesOnly("Favorites only"),
  
  EpgSourcesOnly("EPG sources only"),
  
  RemoteMappingsOnly("Remote mappings only");
  
  private static final EnumEntries ENTRIES;
  
  /**
   * Text fixed per constant; for example, EpgSourcesOnly gives "EPG sources only".
   */
  private final String label;
  
  static
  {
    RestoreMode[] arrayOfRestoreMode = values();

    ENTRIES = EnumEntriesKt.enumEntries(arrayOfRestoreMode);
  }
  
  private RestoreMode(String s)
  {
    label = s;
  }
  
  public static EnumEntries getEntries()
  {
    return ENTRIES;
  }
  
  public final String getLabel()
  {
    return this.label;
  }
}

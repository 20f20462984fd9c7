/*
 * Two modes, Merge and Replace, for applying a favorites import; getEntries lists them in that
 * order.
 */
package com.nordavex.nerdypopcorn.data;

public enum FavoriteImportApplyMode
{
  Merge,
  
  Replace;
  
  private static final kotlin.enums.EnumEntries ENTRIES;
  
  static
  {
    FavoriteImportApplyMode[] arrayOfFavoriteImportApplyMode = values();

    ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(arrayOfFavoriteImportApplyMode);
  }
  
  public static kotlin.enums.EnumEntries getEntries()
  {
    return ENTRIES;
  }
}

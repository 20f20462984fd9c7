package com.nordavex.nerdypopcorn.data;

/**
 * Merge adds imported favorites to the existing ones, while Replace discards the existing ones
 * first.
 */
public enum FavoriteImportApplyMode
{
  Merge,
  
  Replace;
  
  private static final db.EnumEntries ENTRIES;
  
  static
  {
    FavoriteImportApplyMode[] arrayOfFavoriteImportApplyMode = values();

    ENTRIES = vc.d_2.enumEntries(arrayOfFavoriteImportApplyMode);
  }
  
  public static db.EnumEntries getEntries()
  {
    return ENTRIES;
  }
}

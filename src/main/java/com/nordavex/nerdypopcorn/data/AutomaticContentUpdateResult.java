package com.nordavex.nerdypopcorn.data;

/**
 * The outcome of one automatic content update run.
 */
public enum AutomaticContentUpdateResult
{
  Completed,
  
  Deferred;
  
  private static final db.EnumEntries ENTRIES;
  
  static
  {
    AutomaticContentUpdateResult[] arrayOfAutomaticContentUpdateResult = values();

    ENTRIES = vc.d_2.enumEntries(arrayOfAutomaticContentUpdateResult);
  }
  
  public static db.EnumEntries getEntries()
  {
    return ENTRIES;
  }
}

package com.nordavex.nerdypopcorn.data;

/**
 * How much past EPG programme data to keep, from none up to catch-up history.
 */
public enum EpgProgramRetention
{
  None,
  
  Standard,
  
  CatchupHistory;
  
  private static final db.EnumEntries ENTRIES;
  
  static
  {
    EpgProgramRetention[] arrayOfEpgProgramRetention = values();

    ENTRIES = vc.d_2.enumEntries(arrayOfEpgProgramRetention);
  }
  
  public static db.EnumEntries getEntries()
  {
    return ENTRIES;
  }
}

/*
 * Three EPG program retention levels, None, Standard and CatchupHistory, which getEntries returns
 * in that declaration order.
 */
package com.nordavex.nerdypopcorn.data;

public enum EpgProgramRetention
{
  None,
  
  Standard,
  
  CatchupHistory;
  
  private static final kotlin.enums.EnumEntries ENTRIES;
  
  static
  {
    EpgProgramRetention[] arrayOfEpgProgramRetention = values();

    ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(arrayOfEpgProgramRetention);
  }
  
  public static kotlin.enums.EnumEntries getEntries()
  {
    return ENTRIES;
  }
}

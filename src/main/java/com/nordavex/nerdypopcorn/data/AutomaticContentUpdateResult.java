/*
 * Two-valued result of an automatic content update, Completed or Deferred, which getEntries lists
 * in that declaration order.
 */
package com.nordavex.nerdypopcorn.data;

public enum AutomaticContentUpdateResult
{
  Completed,
  
  Deferred;
  
  private static final kotlin.enums.EnumEntries ENTRIES;
  
  static
  {
    AutomaticContentUpdateResult[] arrayOfAutomaticContentUpdateResult = values();

    ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(arrayOfAutomaticContentUpdateResult);
  }
  
  public static kotlin.enums.EnumEntries getEntries()
  {
    return ENTRIES;
  }
}

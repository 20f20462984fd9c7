/*
 * Ten progress states, from Idle and Loading through success, warning, failure, cancelled and
 * stale outcomes to a generic Error. getEntries lists them in declaration order.
 */
package com.nordavex.nerdypopcorn.data;

public enum GlobalProgressStatus
{
  Idle,
  
  Loading,
  
  Success,
  
  PartialSuccess,
  
  RecoverableWarning,
  
  RetryableFailure,
  
  FatalFailure,
  
  Cancelled,
  
  StaleIgnored,
  
  Error;
  
  private static final kotlin.enums.EnumEntries ENTRIES;
  
  static
  {
    GlobalProgressStatus[] arrayOfGlobalProgressStatus = values();

    ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(arrayOfGlobalProgressStatus);
  }
  
  public static kotlin.enums.EnumEntries getEntries()
  {
    return ENTRIES;
  }
}

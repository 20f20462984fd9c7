package com.nordavex.nerdypopcorn.data;

/**
 * Progress states shared across features; StaleIgnored marks results that arrive after newer work
 * has superseded them.
 */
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
  
  private static final db.EnumEntries ENTRIES;
  
  static
  {
    GlobalProgressStatus[] arrayOfGlobalProgressStatus = values();

    ENTRIES = vc.d_2.enumEntries(arrayOfGlobalProgressStatus);
  }
  
  public static db.EnumEntries getEntries()
  {
    return ENTRIES;
  }
}

package com.nordavex.nerdypopcorn.data;

/**
 * Tells whether deferred automatic content work should be retried soon or left until the next
 * scheduled period.
 */
public enum AutomaticContentDeferredDisposition
{
  RetryLater("retry_later"),
  
  WaitForNextPeriod("wait_for_next_period");
  
  private static final db.EnumEntries ENTRIES;
  
  private final String logLabel;
  
  static
  {
    AutomaticContentDeferredDisposition[] arrayOfAutomaticContentDeferredDisposition = values();

    ENTRIES = vc.d_2.enumEntries(arrayOfAutomaticContentDeferredDisposition);
  }
  
  private AutomaticContentDeferredDisposition(String logLabel)
  {
    this.logLabel = logLabel;
  }
  
  public static db.EnumEntries getEntries()
  {
    return ENTRIES;
  }
  
  public final String getLogLabel()
  {
    return this.logLabel;
  }
}

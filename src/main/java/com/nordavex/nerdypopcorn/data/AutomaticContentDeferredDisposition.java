/*
 * Two dispositions for deferred automatic content work, each with a snake_case log label.
 * AutomaticContentUpdateWorkerKt picks RetryLater below three retries and WaitForNextPeriod from
 * three on.
 */
package com.nordavex.nerdypopcorn.data;

public enum AutomaticContentDeferredDisposition
{
  RetryLater("retry_later"),
  
  WaitForNextPeriod("wait_for_next_period");
  
  private static final kotlin.enums.EnumEntries ENTRIES;
  
  /**
   * Lower-case text fixed per constant, such as retry_later.
   */
  private final String logLabel;
  
  static
  {
    AutomaticContentDeferredDisposition[] arrayOfAutomaticContentDeferredDisposition = values();

    ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(arrayOfAutomaticContentDeferredDisposition);
  }
  
  private AutomaticContentDeferredDisposition(String logLabel)
  {
    this.logLabel = logLabel;
  }
  
  public static kotlin.enums.EnumEntries getEntries()
  {
    return ENTRIES;
  }
  
  public final String getLogLabel()
  {
    return this.logLabel;
  }
}

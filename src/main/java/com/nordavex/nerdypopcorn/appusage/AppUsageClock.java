/*
 * Interface for three time readings: elapsed time, epoch milliseconds and a local date key string.
 */
package com.nordavex.nerdypopcorn.appusage;

public abstract interface AppUsageClock
{
  public abstract long elapsedRealtime();
  
  public abstract long epochMillis();
  
  public abstract String localDateKey();
}

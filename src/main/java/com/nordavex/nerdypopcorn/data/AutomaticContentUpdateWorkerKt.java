/*
 * Constants and helpers for automatic content work. One rule turns a retry count into a deferred
 * disposition, and one function mixes strings into a running 64-bit hash.
 */
package com.nordavex.nerdypopcorn.data;

public final class AutomaticContentUpdateWorkerKt
{
  static final long AUTOMATIC_CONTENT_RETRY_BACKOFF_MINUTES = 30L;

  private static final long CATALOG_FINGERPRINT_PRIME = 1099511628211L;
  private static final long CATALOG_FINGERPRINT_SEED = -3750763034362895579L;
  private static final int MAX_AUTOMATIC_CONTENT_RETRIES = 3;
  static final long SOURCE_READY_TIMEOUT_MILLIS = 20000L;
  static final String TAG = "NerdyContentWork";

  public static final AutomaticContentDeferredDisposition automaticContentDeferredDisposition(int retryCount)
  {
    // Counts 0 to 2, and any negative count, give RetryLater; 3 and above give WaitForNextPeriod.
    if (retryCount < 3) {
      return AutomaticContentDeferredDisposition.RetryLater;
    }
    return AutomaticContentDeferredDisposition.WaitForNextPeriod;
  }
  
  // FNV-1a style mixing of each character, followed by a 0xff terminator.
  static final long mixCatalogValue(long hash, String value)
  {
    // Null is mixed as an empty string, so null and "" produce the same hash.
    if (value == null) {
      value = "";
    }
    int i = 0;
    for (;;)
    {
      if (i >= value.length()) {
        // The terminator separates successive values, so mixing "ab" then "c" feeds a different
        // character sequence than mixing "a" then "bc".
        return (hash ^ 0xFF) * 1099511628211L;
      }
      hash = (hash ^ value.charAt(i)) * 1099511628211L;
      i += 1;
    }
  }
}

/*
 * Maps previous-process exit reason codes to labels and decides whether an exit is reported. The
 * three-argument predicate first applies the one-argument code check, then adds the importance and
 * crash-exclusion rules.
 */
package com.nordavex.nerdypopcorn.crashreporting;

public final class CrashReporterKt
{
  public static final String previousProcessExitReasonLabel(int reason)
  {
    if (reason != 3)
    {
      if (reason != 4)
      {
        if (reason != 5)
        {
          if (reason != 6)
          {
            if (reason != 9) {
              // Codes without a named label fall back to REASON_ plus the number; for example, 7
              // gives REASON_7.
              return "REASON_" + reason;
            }
            return "REASON_EXCESSIVE_RESOURCE_USAGE";
          }
          return "REASON_ANR";
        }
        return "REASON_CRASH_NATIVE";
      }
      return "REASON_CRASH";
    }
    return "REASON_LOW_MEMORY";
  }
  
  public static final boolean shouldReportPreviousProcessExit(int reason)
  {
    // Only codes 3, 4, 5, 6 and 9 are reportable, which are exactly the codes that have named
    // labels above.
    return (reason == 6) || (reason == 4) || (reason == 5) || (reason == 3) || (reason == 9);
  }
  
  public static final boolean shouldReportPreviousProcessExit(int reason, int importance, boolean excludeCrashes)
  {
    if (!shouldReportPreviousProcessExit(reason)) {
      return false;
    }
    // Low-memory exits at importance 400 are not reported.
    if ((reason == 3) && (importance == 400)) {
      return false;
    }
    // With excludeCrashes set, codes 4 and 5 (the two crash labels) are dropped, while codes 6 and
    // 9 and reportable low-memory exits still pass.
    if (excludeCrashes) {
      return (reason != 4) && (reason != 5);
    }
    return true;
  }
}

/*
 * Suspend-style interface that takes a diagnostics snapshot and runs network diagnostics.
 * buildLogExport then combines both results with two strings and two flags.
 */
package com.nordavex.nerdypopcorn.data;

import kotlin.coroutines.Continuation;

public abstract interface DiagnosticsRepository
{
  public abstract Object buildLogExport(DiagnosticsSnapshot snapshot, NetworkDiagnosticsResult networkResult, String primaryText, String secondaryText, boolean firstOption, boolean secondOption, Continuation continuation);
  
  public abstract Object runNetworkDiagnostics(Continuation continuation);
  
  public abstract Object snapshot(Continuation continuation);
}

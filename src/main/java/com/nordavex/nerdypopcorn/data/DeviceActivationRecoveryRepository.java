package com.nordavex.nerdypopcorn.data;

import kotlin.coroutines.Continuation;

/**
 * Exposes the recovery state as a flow alongside the recovery action itself.
 */
public abstract interface DeviceActivationRecoveryRepository
{
  public abstract kotlinx.coroutines.flow.StateFlow getRecoveryState();
  
  public abstract Object recoverActivationIfNeeded_IoAF18A(Continuation continuation);
}

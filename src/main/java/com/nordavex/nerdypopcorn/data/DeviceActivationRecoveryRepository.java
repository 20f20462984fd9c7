package com.nordavex.nerdypopcorn.data;

import kotlin.coroutines.Continuation;

/**
 * Exposes the recovery state as a flow alongside the recovery action itself.
 */
public abstract interface DeviceActivationRecoveryRepository
{
  public abstract xb.b1_2 getRecoveryState();
  
  public abstract Object recoverActivationIfNeeded_IoAF18A(Continuation continuation);
}

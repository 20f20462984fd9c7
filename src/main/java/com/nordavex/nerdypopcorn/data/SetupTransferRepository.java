package com.nordavex.nerdypopcorn.data;

import com.nordavex.nerdypopcorn.xtream.XtreamCredentials;

import kotlin.coroutines.Continuation;

/**
 * Creates and redeems setup codes; both results come back through the continuation.
 */
public interface SetupTransferRepository {
    Object createSetupCode_0E7RQCE(XtreamCredentials xtreamCredentials, String label, Continuation continuation);

    /**
     * Setup codes can only be created or redeemed when this returns true.
     */
    boolean isConfigured();

    Object redeemSetupCode_gIAlu_s(String code, Continuation continuation);
}

package com.nordavex.nerdypopcorn.player;

import db.EnumEntries;

import vc.d_2;

/**
 * Whether a failure ends playback, retries the stream or recovers the provider session.
 */
public enum PlaybackFailureDisposition {
    Terminal,
    RetryExistingStream,
    ProviderSessionRecovery;

    private static final EnumEntries $ENTRIES = d_2.p(values());

    public static EnumEntries<PlaybackFailureDisposition> getEntries() {
        return $ENTRIES;
    }
}

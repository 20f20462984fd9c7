/*
 * Three ways a playback failure can be handled: stop for good, retry the same stream, or recover
 * the provider session.
 */
package com.nordavex.nerdypopcorn.player;

import kotlin.enums.EnumEntries;

import kotlin.enums.EnumEntriesKt;

public enum PlaybackFailureDisposition {
    Terminal,
    RetryExistingStream,
    ProviderSessionRecovery;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<PlaybackFailureDisposition> getEntries() {
        return $ENTRIES;
    }
}

/*
 * Names the DRM schemes playback distinguishes: ClearKey, Widevine and PlayReady.
 */
package com.nordavex.nerdypopcorn.player;

import kotlin.enums.EnumEntries;

import kotlin.enums.EnumEntriesKt;

public enum PlaybackDrmScheme {
    ClearKey,
    Widevine,
    PlayReady;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<PlaybackDrmScheme> getEntries() {
        return $ENTRIES;
    }
}

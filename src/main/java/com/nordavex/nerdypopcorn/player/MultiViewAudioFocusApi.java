/*
 * Distinguishes the legacy audio focus calls from the API 26 ones for multi-view playback.
 */
package com.nordavex.nerdypopcorn.player;

import kotlin.enums.EnumEntries;

import kotlin.enums.EnumEntriesKt;

public enum MultiViewAudioFocusApi {
    Legacy,
    Api26;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<MultiViewAudioFocusApi> getEntries() {
        return $ENTRIES;
    }
}

/*
 * Lists the player modes, including STOPPED; getEntries returns a single list created once, in
 * declaration order.
 */
package com.nordavex.nerdypopcorn.navigation;

import kotlin.enums.EnumEntries;

import kotlin.enums.EnumEntriesKt;

public enum PlayerMode {
    FULLSCREEN,
    GUIDE_PREVIEW,
    VOD_PLAYBACK,
    STOPPED;

    private static final EnumEntries<PlayerMode> $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<PlayerMode> getEntries() {
        return $ENTRIES;
    }
}

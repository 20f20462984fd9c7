/*
 * Lists the live playback states a status indicator can show: loading, buffering, a frozen
 * picture, or an error.
 */
package com.nordavex.nerdypopcorn.ui.components;

import kotlin.enums.EnumEntries;

import kotlin.enums.EnumEntriesKt;

public enum LivePlaybackStatusKind {
    Loading,
    Buffering,
    Frozen,
    Error;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return LivePlaybackStatusKind.$ENTRIES;
    }
}

/*
 * Chooses which track kinds a live track picker offers: all of them, audio only, or captions only.
 */
package com.nordavex.nerdypopcorn.ui.components;

import kotlin.enums.EnumEntries;

import kotlin.enums.EnumEntriesKt;

public enum LiveTrackSelectionMode {
    All,
    Audio,
    Captions;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return LiveTrackSelectionMode.$ENTRIES;
    }
}

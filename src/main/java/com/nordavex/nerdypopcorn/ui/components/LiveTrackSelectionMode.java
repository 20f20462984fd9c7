package com.nordavex.nerdypopcorn.ui.components;

import kotlin.enums.EnumEntries;

import vc.d_2;

public enum LiveTrackSelectionMode {
    All,
    Audio,
    Captions;

    /**
     * Entries follow declaration order, with All first.
     */
    private static final EnumEntries $ENTRIES = d_2.p(values());

    public static EnumEntries getEntries() {
        return LiveTrackSelectionMode.$ENTRIES;
    }
}

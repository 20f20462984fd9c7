package com.nordavex.nerdypopcorn.ui.components;

import kotlin.enums.EnumEntries;

import vc.d_2;

public enum LivePlaybackStatusKind {
    Loading,
    Buffering,
    Frozen,
    Error;

    /**
     * Entries keep declaration order; code indexing by ordinal depends on it.
     */
    private static final EnumEntries $ENTRIES = d_2.p(values());

    public static EnumEntries getEntries() {
        return LivePlaybackStatusKind.$ENTRIES;
    }
}

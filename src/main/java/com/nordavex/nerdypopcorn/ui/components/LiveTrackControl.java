package com.nordavex.nerdypopcorn.ui.components;

import kotlin.enums.EnumEntries;

import vc.d_2;

public enum LiveTrackControl {
    Audio,
    Captions;

    /**
     * Entries follow declaration order, Audio before Captions.
     */
    private static final EnumEntries $ENTRIES = d_2.p(values());

    public static EnumEntries getEntries() {
        return LiveTrackControl.$ENTRIES;
    }
}

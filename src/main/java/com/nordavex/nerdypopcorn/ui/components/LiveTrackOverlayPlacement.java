package com.nordavex.nerdypopcorn.ui.components;

import kotlin.enums.EnumEntries;

import vc.d_2;

public enum LiveTrackOverlayPlacement {
    Center,
    Bottom;

    /**
     * Entries follow declaration order, Center first.
     */
    private static final EnumEntries $ENTRIES = d_2.p(values());

    public static EnumEntries getEntries() {
        return LiveTrackOverlayPlacement.$ENTRIES;
    }
}

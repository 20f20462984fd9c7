/*
 * Names where the live track overlay can sit on screen, either centered or along the bottom edge.
 */
package com.nordavex.nerdypopcorn.ui.components;

import kotlin.enums.EnumEntries;

import kotlin.enums.EnumEntriesKt;

public enum LiveTrackOverlayPlacement {
    Center,
    Bottom;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return LiveTrackOverlayPlacement.$ENTRIES;
    }
}

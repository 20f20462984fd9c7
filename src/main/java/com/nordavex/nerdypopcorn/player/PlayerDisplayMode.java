/*
 * Display modes that next() cycles through in declaration order, each pairing a user-facing label
 * with a resize mode number.
 */
package com.nordavex.nerdypopcorn.player;

import kotlin.enums.EnumEntries;

import kotlin.enums.EnumEntriesKt;

public enum PlayerDisplayMode {
    Normal("Normal", 0),
    Zoom("Zoom", 4),
    Fill("Fill", 3);

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
    private final String label;
    private final int resizeMode;

    PlayerDisplayMode(String str, int i) {
        this.label = str;
        this.resizeMode = i;
    }

    public static EnumEntries<PlayerDisplayMode> getEntries() {
        return $ENTRIES;
    }

    public final String getLabel() {
        return this.label;
    }

    public final int getResizeMode() {
        return this.resizeMode;
    }

    public final PlayerDisplayMode next() {
        EnumEntries<PlayerDisplayMode> entries = getEntries();
        // Wraps around: Normal goes to Zoom, Zoom to Fill, and Fill (ordinal 2) back to Normal
        // because (2 + 1) % 3 = 0. A new constant joins the cycle at its declared position.
        int i = (ordinal() + 1) % ((kotlin.collections.AbstractCollection) getEntries()).size();
        return (PlayerDisplayMode) ((kotlin.collections.AbstractList) entries).get(i);
    }
}

/*
 * Three surface treatments for TV UI containers: standard, elevated and overlay, in the order the
 * entries list exposes.
 */
package com.nordavex.nerdypopcorn.ui.components;

import kotlin.enums.EnumEntries;

import kotlin.enums.EnumEntriesKt;

public enum NerdyTvSurfaceStyle {
    Standard,
    Elevated,
    Overlay;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return NerdyTvSurfaceStyle.$ENTRIES;
    }
}

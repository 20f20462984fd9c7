package com.nordavex.nerdypopcorn.ui.components;

import kotlin.enums.EnumEntries;

import vc.d_2;

public enum NerdyTvSurfaceStyle {
    Standard,
    Elevated,
    Overlay;

    /**
     * Entries follow declaration order, Standard first.
     */
    private static final EnumEntries $ENTRIES = d_2.p(values());

    public static EnumEntries getEntries() {
        return NerdyTvSurfaceStyle.$ENTRIES;
    }
}

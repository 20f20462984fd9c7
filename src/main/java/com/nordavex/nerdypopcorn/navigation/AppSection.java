package com.nordavex.nerdypopcorn.navigation;

import db.EnumEntries;

import vc.d_2;

/**
 * Top-level sections in fixed order. Reordering changes ordinals and getEntries order.
 */
public enum AppSection {
    GUIDE,
    FAVORITES,
    SPORTS,
    SEARCH,
    MOVIES,
    TV_SHOWS,
    RECORDINGS,
    SETTINGS;

    private static final EnumEntries<AppSection> $ENTRIES = d_2.p(values());

    public static EnumEntries<AppSection> getEntries() {
        return $ENTRIES;
    }
}

/*
 * Names the sections a user can pick in the app; getEntries returns them in declaration order, so
 * list positions match ordinals.
 */
package com.nordavex.nerdypopcorn.navigation;

import kotlin.enums.EnumEntries;

import kotlin.enums.EnumEntriesKt;

public enum AppSection {
    GUIDE,
    FAVORITES,
    SPORTS,
    SEARCH,
    MOVIES,
    TV_SHOWS,
    RECORDINGS,
    SETTINGS;

    private static final EnumEntries<AppSection> $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<AppSection> getEntries() {
        return $ENTRIES;
    }
}

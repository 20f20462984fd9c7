/*
 * Enumerates the app's navigable destinations, from Source to Settings; getEntries returns one
 * shared list, built from values() when the class loads, in declaration order.
 */
package com.nordavex.nerdypopcorn.navigation;

import kotlin.enums.EnumEntries;

import kotlin.enums.EnumEntriesKt;

public enum AppDestination {
    Source,
    LiveTv,
    Guide,
    Favorites,
    Search,
    Sports,
    Movies,
    TvShows,
    Recordings,
    Player,
    Settings;

    private static final EnumEntries<AppDestination> $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<AppDestination> getEntries() {
        return $ENTRIES;
    }
}

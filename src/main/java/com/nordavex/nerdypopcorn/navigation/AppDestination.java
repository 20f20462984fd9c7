package com.nordavex.nerdypopcorn.navigation;

import db.EnumEntries;

import vc.d_2;

/**
 * Screen-level destinations. Callers using getEntries or ordinal depend on this declaration order.
 */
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

    private static final EnumEntries<AppDestination> $ENTRIES = d_2.p(values());

    public static EnumEntries<AppDestination> getEntries() {
        return $ENTRIES;
    }
}

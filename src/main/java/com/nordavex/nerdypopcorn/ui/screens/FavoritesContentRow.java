/*
 * Package-private enum naming the row kinds from Hero to UpcomingSports; the cached entries list
 * keeps this declaration order.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

enum FavoritesContentRow {
    Hero,
    RecentChannels,
    ContinueWatching,
    LatestMovies,
    MovieChannels,
    LatestSeries,
    MajorNetworkChannels,
    FavoriteMovies,
    FavoriteSeries,
    LiveSports,
    UpcomingSports,;

    private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return entries;
    }
}

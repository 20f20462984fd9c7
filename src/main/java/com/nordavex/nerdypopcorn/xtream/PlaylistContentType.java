/*
 * Enumerates three content kinds: LiveTv, Movies and TvShows. getEntries returns them in that
 * order from a list built once at class load.
 */
package com.nordavex.nerdypopcorn.xtream;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum PlaylistContentType {
    LiveTv,
    Movies,
    TvShows;


    private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return entries;
    }
}

/*
 * Ordered stages of a playlist load, from Connecting through live TV, movies, TV shows and EPG
 * data to Saving and Complete, each carrying a readable label.
 */
package com.nordavex.nerdypopcorn.data;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum PlaylistLoadStage {
    Connecting("Connecting to playlist source"),
    LiveChannels("Loading live TV"),
    Movies("Loading movies"),
    TvShows("Loading TV shows"),
    Epg("Loading EPG data"),
    Saving("Saving playlist data"),
    Complete("Complete");

    private static final EnumEntries<PlaylistLoadStage> $ENTRIES = EnumEntriesKt.enumEntries(values());
    /**
     * Set once from the declaration; only Complete's label matches its constant name, the others
     * are full phrases.
     */
    private final String label;

    private PlaylistLoadStage(String label) {
        this.label = label;
    }

    public static EnumEntries<PlaylistLoadStage> getEntries() {
        return $ENTRIES;
    }

    public final String getLabel() {
        return this.label;
    }
}

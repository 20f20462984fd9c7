/*
 * Eleven constants naming app areas, from Login to Generic, and getEntries returns a Kotlin
 * EnumEntries list built once from values() when the class initializes.
 */
package com.nordavex.nerdypopcorn.error;

import kotlin.enums.EnumEntries;

import kotlin.enums.EnumEntriesKt;

public enum NerdyErrorArea {
    Login,
    Playlist,
    Epg,
    Playback,
    LiveTv,
    Vod,
    Search,
    Sports,
    Settings,
    Middleware,
    Generic;

    public static final EnumEntries getEntries() {
        return entries;
    }

    private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());
}

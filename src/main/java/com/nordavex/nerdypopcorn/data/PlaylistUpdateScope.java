/*
 * Chooses whether a playlist update covers all active playlists or only selected ones; getEntries
 * exposes both constants.
 */
package com.nordavex.nerdypopcorn.data;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum PlaylistUpdateScope {
    AllActive,
    Selected;

    private static final EnumEntries<PlaylistUpdateScope> $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<PlaylistUpdateScope> getEntries() {
        return $ENTRIES;
    }
}

/*
 * States whether the app handles a media button itself or leaves it to the media session fallback.
 */
package com.nordavex.nerdypopcorn.player;

import kotlin.enums.EnumEntries;

import kotlin.enums.EnumEntriesKt;

public enum MediaSessionMediaButtonDisposition {
    AppOwnsInput,
    MediaSessionFallback;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<MediaSessionMediaButtonDisposition> getEntries() {
        return $ENTRIES;
    }
}

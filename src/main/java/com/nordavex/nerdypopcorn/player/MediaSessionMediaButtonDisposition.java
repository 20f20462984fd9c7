package com.nordavex.nerdypopcorn.player;

import db.EnumEntries;

import vc.d_2;

/**
 * Whether media buttons are handled by the app or fall back to the media session.
 */
public enum MediaSessionMediaButtonDisposition {
    AppOwnsInput,
    MediaSessionFallback;

    private static final EnumEntries $ENTRIES = d_2.p(values());

    public static EnumEntries<MediaSessionMediaButtonDisposition> getEntries() {
        return $ENTRIES;
    }
}

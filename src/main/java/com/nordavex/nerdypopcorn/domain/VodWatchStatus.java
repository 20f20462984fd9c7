package com.nordavex.nerdypopcorn.domain;

import db.a_2;
import vc.d_2;

/**
 * Watch states derived from playback progress.
 */
public enum VodWatchStatus {
    Unwatched,
    InProgress,
    Watched;

    private static final a_2 $ENTRIES = d_2.p(values());

    public static a_2 getEntries() {
        return $ENTRIES;
    }
}

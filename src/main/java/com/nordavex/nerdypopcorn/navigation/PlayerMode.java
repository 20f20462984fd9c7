package com.nordavex.nerdypopcorn.navigation;

import db.EnumEntries;

import vc.d_2;

/**
 * Player state. STOPPED is one of the four values, not the absence of a mode.
 */
public enum PlayerMode {
    FULLSCREEN,
    GUIDE_PREVIEW,
    VOD_PLAYBACK,
    STOPPED;

    private static final EnumEntries<PlayerMode> $ENTRIES = d_2.p(values());

    public static EnumEntries<PlayerMode> getEntries() {
        return $ENTRIES;
    }
}

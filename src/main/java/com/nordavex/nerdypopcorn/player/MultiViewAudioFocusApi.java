package com.nordavex.nerdypopcorn.player;

import db.EnumEntries;

import vc.d_2;

/**
 * Chooses between the legacy audio focus path and the API 26 path.
 */
public enum MultiViewAudioFocusApi {
    Legacy,
    Api26;

    private static final EnumEntries $ENTRIES = d_2.p(values());

    public static EnumEntries<MultiViewAudioFocusApi> getEntries() {
        return $ENTRIES;
    }
}

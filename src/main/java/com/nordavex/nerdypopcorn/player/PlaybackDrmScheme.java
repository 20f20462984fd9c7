package com.nordavex.nerdypopcorn.player;

import db.EnumEntries;

import vc.d_2;

/**
 * DRM schemes that playback can be configured with.
 */
public enum PlaybackDrmScheme {
    ClearKey,
    Widevine,
    PlayReady;

    private static final EnumEntries $ENTRIES = d_2.p(values());

    public static EnumEntries<PlaybackDrmScheme> getEntries() {
        return $ENTRIES;
    }
}

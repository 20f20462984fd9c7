package com.nordavex.nerdypopcorn.player;

import db.EnumEntries;

import vc.d_2;

/**
 * Playback lifecycle states, including recovery states and the terminal RecoveryExhausted and
 * Error.
 */
public enum PlaybackStatus {
    Idle,
    Loading,
    Prepared,
    Buffering,
    Frozen,
    Reconnecting,
    Retrying,
    Ready,
    Ended,
    RecoveryExhausted,
    Error;

    private static final EnumEntries $ENTRIES = d_2.p(values());

    public static EnumEntries<PlaybackStatus> getEntries() {
        return $ENTRIES;
    }
}

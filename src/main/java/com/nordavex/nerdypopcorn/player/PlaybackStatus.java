/*
 * Lists playback states from Idle to Error, including Frozen and the recovery states Reconnecting,
 * Retrying and RecoveryExhausted; getEntries keeps declaration order.
 */
package com.nordavex.nerdypopcorn.player;

import kotlin.enums.EnumEntries;

import kotlin.enums.EnumEntriesKt;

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

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<PlaybackStatus> getEntries() {
        return $ENTRIES;
    }
}

/*
 * Keeps the current audio sync offset in an AtomicInteger so threads can read and replace it
 * without locks; every value is clamped to -2000..2000 ms before it is stored.
 */
package com.nordavex.nerdypopcorn.player;

import java.util.concurrent.atomic.AtomicInteger;

public final class PlaybackAudioSyncOffsetController {
    public static final int $stable = 8;
    private final AtomicInteger offsetMs;

    public PlaybackAudioSyncOffsetController(int i) {
        this.offsetMs = new AtomicInteger(PlaybackAudioSyncOffsetKt.normalizedAudioSyncOffsetMs(i));
    }

    public final int currentOffsetMs() {
        return this.offsetMs.get();
    }

    public final void update(int i) {
        this.offsetMs.set(PlaybackAudioSyncOffsetKt.normalizedAudioSyncOffsetMs(i));
    }
}

/*
 * Clamps, steps, labels and applies the audio sync offset, keeping every result within -2000..2000
 * ms.
 */
package com.nordavex.nerdypopcorn.player;

import kotlin.ranges.RangesKt;

public final class PlaybackAudioSyncOffsetKt {
    public static final int AUDIO_SYNC_OFFSET_MAX_MS = 2000;
    public static final int AUDIO_SYNC_OFFSET_MIN_MS = -2000;
    public static final int AUDIO_SYNC_OFFSET_STEP_MS = 25;

    public static final String audioSyncOffsetActionLabel(int i) {
        int offsetMs = normalizedAudioSyncOffsetMs(i);
        if (offsetMs == 0) {
            return "Audio 0 ms";
        }
        // Positive offsets get an explicit plus sign, while negatives already print their minus:
        // 150 gives "Audio +150 ms" and -75 gives "Audio -75 ms".
        if (1 <= offsetMs && offsetMs <= Integer.MAX_VALUE) {
            return "Audio +" + offsetMs + " ms";
        }
        return "Audio " + offsetMs + " ms";
    }

    public static final long adjustedVideoPresentationTimeUs(long j, int i) {
        // Long.MIN_VALUE + 1, media3's C.TIME_UNSET, passes through unshifted so an unset time
        // stays unset.
        if (j == -9223372036854775807L) {
            return j;
        }
        // The millisecond offset becomes microseconds, and a positive offset moves video earlier:
        // 100 ms turns 5,000,000 us into 4,900,000 us.
        return j - (normalizedAudioSyncOffsetMs(i) * 1000L);
    }

    public static final int normalizedAudioSyncOffsetMs(int i) {
        return RangesKt.coerceIn(i, -2000, 2000);
    }

    public static final int steppedAudioSyncOffsetMs(int i, int i2) {
        // The current offset is clamped first, then moved by whole 25 ms steps and clamped again,
        // so 1990 plus one step gives 2000 rather than 2015.
        return RangesKt.coerceIn(i2 * 25 + normalizedAudioSyncOffsetMs(i), -2000, 2000);
    }
}

package com.nordavex.nerdypopcorn.player;

import androidx.media3.common.Format;

import kotlin.text.StringsKt;

public final class PlaybackRuntimeStatsKt {
    /**
     * Prefers the codecs string and falls back to the sample MIME type. It returns null when both are null or blank.
     */
    static final String codecLabel(Format formatCodecs) {
        String str = formatCodecs.codecs;
        if (str != null && !StringsKt.isBlank(str)) {
            return str;
        }
        String str2 = formatCodecs.sampleMimeType;
        if (str2 == null || StringsKt.isBlank(str2)) {
            return null;
        }
        return str2;
    }

    static final Integer knownBitrateOrNull(int i) {
        Integer value = Integer.valueOf(i);
        // Both -1 and any value of zero or less count as unknown, so the result is null.
        if (value.intValue() == -1 || value.intValue() <= 0)
            return null;
        return value;
    }

    static final Integer knownDimensionOrNull(int i) {
        Integer value = Integer.valueOf(i);
        if (value.intValue() == -1 || value.intValue() <= 0)
            return null;
        return value;
    }
}

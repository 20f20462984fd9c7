package com.nordavex.nerdypopcorn.player;

import n4.v_2;

import sb.k_2;

public final class PlaybackRuntimeStatsKt {
    /**
     * Prefers field k and falls back to o. It returns null when both are null or rejected by s0.
     */
    static final String codecLabel(v_2 formatCodecs) {
        String str = formatCodecs.k;
        if (str != null && !k_2.s0(str)) {
            return str;
        }
        String str2 = formatCodecs.o;
        if (str2 == null || k_2.s0(str2)) {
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

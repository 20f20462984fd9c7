/*
 * Defines quality tiers for live channels, each with a badge string and a numeric rank. Rank runs
 * from 4 for FourK down to 0 for Unknown, the opposite direction to the ordinals.
 * classifyLiveQuality in LiveQualityBadgeKt picks a tier from two dimensions.
 */
package com.nordavex.nerdypopcorn.domain;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum LearnedLiveQualityLabel {
    FourK("4K", 4),
    FullHd("FHD", 3),
    Hd("HD", 2),
    Sd("SD", 1),
    Unknown("UNKNOWN", 0);

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
    private final String badgeText;
    private final int rank;

    LearnedLiveQualityLabel(String badgeText, int rank) {
        this.badgeText = badgeText;
        this.rank = rank;
    }

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }

    public final String getBadgeText() {
        return this.badgeText;
    }

    public final int getRank() {
        return this.rank;
    }
}

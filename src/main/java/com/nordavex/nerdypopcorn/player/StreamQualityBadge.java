/*
 * Quality badges for a stream, from 4K down to SD plus Unknown, each with its short display text.
 */
package com.nordavex.nerdypopcorn.player;

import kotlin.enums.EnumEntries;

import kotlin.enums.EnumEntriesKt;

public enum StreamQualityBadge {
    FourK("4K"),
    FullHd("FHD"),
    Hd("HD"),
    Sd("SD"),
    Unknown("Unknown");

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
    /**
     * Display text: FourK shows as 4K and FullHd as FHD, while Unknown shows its own name.
     */
    private final String label;

    StreamQualityBadge(String str) {
        this.label = str;
    }

    public static EnumEntries<StreamQualityBadge> getEntries() {
        return $ENTRIES;
    }

    public final String getLabel() {
        return this.label;
    }
}

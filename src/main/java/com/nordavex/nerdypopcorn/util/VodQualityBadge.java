/*
 * Lists four quality badges, each with a short label fixed in its constructor; declaration order,
 * and so ordinal, runs FourK, FullHd, Hd, Sd.
 */
package com.nordavex.nerdypopcorn.util;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum VodQualityBadge {
    FourK("4K"),
    FullHd("FHD"),
    Hd("HD"),
    Sd("SD");


    /**
     * Built once from values(), so getEntries returns the same list on every call, in declaration
     * order.
     */
    private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());

    private final String label;

    public static EnumEntries getEntries() {
        return entries;
    }

    VodQualityBadge(String label) {
        this.label = label;
    }

    public final String getLabel() {
        return this.label;
    }
}

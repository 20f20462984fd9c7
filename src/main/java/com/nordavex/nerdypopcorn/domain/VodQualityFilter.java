/*
 * Defines quality filter choices with display labels. Apart from All, the labels match the
 * LearnedLiveQualityLabel badge texts, and there is no Unknown choice.
 */
package com.nordavex.nerdypopcorn.domain;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum VodQualityFilter {
    All("All"),
    FourK("4K"),
    Fhd("FHD"),
    Hd("HD"),
    Sd("SD");

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
    private final String label;

    VodQualityFilter(String label) {
        this.label = label;
    }

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }

    public final String getLabel() {
        return this.label;
    }
}

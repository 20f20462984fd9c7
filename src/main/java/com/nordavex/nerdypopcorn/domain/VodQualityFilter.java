package com.nordavex.nerdypopcorn.domain;

import db.a_2;
import vc.d_2;

/**
 * Quality filter choices; the labels match the LearnedLiveQualityLabel badge texts.
 */
public enum VodQualityFilter {
    All("All"),
    FourK("4K"),
    Fhd("FHD"),
    Hd("HD"),
    Sd("SD");

    private static final a_2 $ENTRIES = d_2.p(values());
    private final String label;

    VodQualityFilter(String label) {
        this.label = label;
    }

    public static a_2 getEntries() {
        return $ENTRIES;
    }

    public final String getLabel() {
        return this.label;
    }
}

/*
 * An off/on choice for a subtitle background, kept as an enum with labels "Off" and "On";
 * getEntries lists Off first.
 */
package com.nordavex.nerdypopcorn.settings;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum SubtitleBackground {
    Off("Off"),
    On("On");
    
    public static final EnumEntries getEntries() {
        return entries;
    }
    
    public final String getLabel() {
        return label;
    }

    private final String label;

    SubtitleBackground(String label) {
        this.label = label;
    }

    private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());
}

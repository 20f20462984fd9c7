package com.nordavex.nerdypopcorn.settings;

import enums.EnumEntries;
import vc.d_2;

/**
 * Whether subtitles are drawn over a background.
 */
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

    /**
     * Declaration order decides the order of entries.
     */
    private static final EnumEntries entries = d_2.p(values());
}

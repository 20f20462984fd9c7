package com.nordavex.nerdypopcorn.settings;

import enums.EnumEntries;
import vc.d_2;

/**
 * Preferred layout for the VOD library; these constants have no labels.
 */
public enum VodLibraryPreferredView {
    Browse,
    Grid;
    
    public static final EnumEntries getEntries() {
        return entries;
    }

    /**
     * Declaration order decides the order of entries.
     */
    private static final EnumEntries entries = d_2.p(values());
}

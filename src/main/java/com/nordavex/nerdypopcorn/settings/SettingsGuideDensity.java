package com.nordavex.nerdypopcorn.settings;

import enums.EnumEntries;
import vc.d_2;

/**
 * Guide row spacing choices; declaration order is not sorted by size, so Compact is second.
 */
public enum SettingsGuideDensity {
    Comfortable("Comfortable"),
    Compact("Compact"),
    Spacious("Spacious");
    
    public static final EnumEntries getEntries() {
        return entries;
    }
    
    public final String getLabel() {
        return label;
    }

    private final String label;

    SettingsGuideDensity(String label) {
        this.label = label;
    }

    /**
     * Declaration order decides the order of entries.
     */
    private static final EnumEntries entries = d_2.p(values());
}

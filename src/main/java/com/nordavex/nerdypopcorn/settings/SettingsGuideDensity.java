/*
 * Three guide row densities, each with a display label; getEntries lists them in declaration
 * order, so Comfortable comes first and Spacious last, not sorted by spacing.
 */
package com.nordavex.nerdypopcorn.settings;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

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

    private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());
}

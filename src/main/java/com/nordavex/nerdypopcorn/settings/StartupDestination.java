/*
 * Three places the app can open to, Source, Live TV or Guide, each with a display label, listed by
 * getEntries in declaration order.
 */
package com.nordavex.nerdypopcorn.settings;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum StartupDestination {
    Source("Source"),
    LiveTv("Live TV"),
    Guide("Guide");
    
    public static final EnumEntries getEntries() {
        return entries;
    }
    
    public final String getLabel() {
        return label;
    }

    private final String label;

    StartupDestination(String label) {
        this.label = label;
    }

    private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());
}

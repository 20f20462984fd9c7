/*
 * Two remote-mapping profiles, a default and a custom one, each with a display label; getEntries
 * lists them in declaration order, StandardTv first.
 */
package com.nordavex.nerdypopcorn.settings;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum RemoteControlPreset {
    StandardTv("Default profile"),
    Custom("Custom profile");
    
    public static final EnumEntries getEntries() {
        return entries;
    }
    
    public final String getLabel() {
        return label;
    }

    private final String label;

    RemoteControlPreset(String label) {
        this.label = label;
    }

    private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());
}

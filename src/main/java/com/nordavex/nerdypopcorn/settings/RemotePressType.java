/*
 * Distinguishes a short press from a long hold of a remote button, each with a short display
 * label, listed in declaration order by getEntries.
 */
package com.nordavex.nerdypopcorn.settings;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum RemotePressType {
    ShortPress("Press"),
    LongPress("Hold");
    
    public static final EnumEntries getEntries() {
        return entries;
    }
    
    public final String getLabel() {
        return label;
    }

    private final String label;

    RemotePressType(String label) {
        this.label = label;
    }

    private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());
}

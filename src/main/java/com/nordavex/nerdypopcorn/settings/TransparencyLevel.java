/*
 * Four transparency steps, each with a label and the same amount as an int from getPercent, rising
 * by 15 from Opaque at 0 to High at 45; for example Medium gives "30%" and 30.
 */
package com.nordavex.nerdypopcorn.settings;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum TransparencyLevel {
    Opaque("0%", 0),
    Low("15%", 15),
    Medium("30%", 30),
    High("45%", 45);
    
    public static final EnumEntries getEntries() {
        return entries;
    }
    
    public final String getLabel() {
        return label;
    }

    public final int getPercent() {
        return percent;
    }

    private final String label;
    private final int percent;

    TransparencyLevel(String label, int percent) {
        this.label = label;
        this.percent = percent;
    }

    private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());
}

/*
 * Choice between 12-hour and 24-hour clock display; each label includes a sample time, 1:30 PM or
 * 13:30, and getEntries lists TwelveHour first.
 */
package com.nordavex.nerdypopcorn.settings;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum TimeFormatPreference {
    TwelveHour("12-hour (1:30 PM)"),
    TwentyFourHour("24-hour (13:30)");
    
    public static final EnumEntries getEntries() {
        return entries;
    }
    
    public final String getLabel() {
        return label;
    }

    private final String label;

    TimeFormatPreference(String label) {
        this.label = label;
    }

    private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());
}

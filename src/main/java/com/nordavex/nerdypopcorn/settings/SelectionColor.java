/*
 * Four named selection colors, each with only a display label and no color value attached here;
 * getEntries lists them in declaration order, SoftBlue first.
 */
package com.nordavex.nerdypopcorn.settings;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum SelectionColor {
    SoftBlue("Soft Blue"),
    SageGreen("Sage Green"),
    Cream("Cream"),
    White("White");
    
    public static final EnumEntries getEntries() {
        return entries;
    }
    
    public final String getLabel() {
        return label;
    }

    private final String label;

    SelectionColor(String label) {
        this.label = label;
    }

    private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());
}

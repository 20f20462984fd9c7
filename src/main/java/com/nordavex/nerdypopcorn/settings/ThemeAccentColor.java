/*
 * Accent color choices, each pairing a display label with a swatch value returned by
 * getSwatchArgb; getEntries lists them in declaration order, ThemeDefault first.
 */
package com.nordavex.nerdypopcorn.settings;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum ThemeAccentColor {
    /**
     * ThemeDefault is the only entry with 0; the values are long because they exceed
     * Integer.MAX_VALUE, for example 4282294783 is above 2147483647.
     */
    ThemeDefault("Theme default", 0L),
    SkyBlue("Sky blue", 4282294783L),
    Teal("Teal", 4279544219L),
    Emerald("Emerald", 4281652121L),
    Violet("Violet", 4287323382L),
    Rose("Rose", 4293418357L),
    Coral("Coral", 4294538080L),
    Amber("Amber", 4294286859L),
    Gold("Gold", 4294688548L);
    
    public static final EnumEntries getEntries() {
        return entries;
    }
    
    public final String getLabel() {
        return label;
    }

    public final long getSwatchArgb() {
        return swatchArgb;
    }

    private final String label;
    private final long swatchArgb;

    ThemeAccentColor(String label, long swatchArgb) {
        this.label = label;
        this.swatchArgb = swatchArgb;
    }

    private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());
}

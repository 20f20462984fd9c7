/*
 * Text color choices for the theme, each pairing a display label with a swatch number from
 * getSwatchArgb, in declaration order through getEntries.
 */
package com.nordavex.nerdypopcorn.settings;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum ThemeTextColor {
    /**
     * ThemeDefault is the only entry set to 0; every other value exceeds the int range, for
     * example 4294967295, which is why the field is a long.
     */
    ThemeDefault("Theme default", 0L),
    BrightWhite("Bright white", 4294967295L),
    SoftWhite("Soft white", 4293981432L),
    Slate("Slate", 4291548641L),
    Ink("Ink", 4279705651L),
    DeepNavy("Deep navy", 4279249475L);
    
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

    ThemeTextColor(String label, long swatchArgb) {
        this.label = label;
        this.swatchArgb = swatchArgb;
    }

    private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());
}

/*
 * Surface color choices, each pairing a display label with a swatch number from getSwatchArgb,
 * listed by getEntries in declaration order from ThemeDefault to Ivory.
 */
package com.nordavex.nerdypopcorn.settings;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum ThemeSurfaceColor {
    /**
     * Only ThemeDefault carries 0; Teal also exists in ThemeAccentColor with a different value, so
     * constants of the two enums are not interchangeable.
     */
    ThemeDefault("Theme default", 0L),
    Midnight("Midnight", 4279244839L),
    Graphite("Graphite", 4280889921L),
    DeepNavy("Deep navy", 4279380805L),
    Ocean("Ocean", 4279590517L),
    Teal("Teal", 4279328345L),
    Forest("Forest", 4280245307L),
    Plum("Plum", 4283181662L),
    Burgundy("Burgundy", 4284753210L),
    Espresso("Espresso", 4283051554L),
    Cloud("Cloud", 4293390069L),
    Ivory("Ivory", 4294965480L);
    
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

    ThemeSurfaceColor(String label, long swatchArgb) {
        this.label = label;
        this.swatchArgb = swatchArgb;
    }

    private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());
}

/*
 * Two layouts, Browse and Grid, with no labels; getEntries lists them in declaration order, Browse
 * first.
 */
package com.nordavex.nerdypopcorn.settings;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum VodLibraryPreferredView {
    Browse,
    Grid;
    
    public static final EnumEntries getEntries() {
        return entries;
    }

    private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());
}

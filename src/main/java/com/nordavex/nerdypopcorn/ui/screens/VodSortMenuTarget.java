/*
 * Two scopes a VOD sort menu applies to, the page or the grid, listed in that order by getEntries.
 */
package com.nordavex.nerdypopcorn.ui.screens;

public enum VodSortMenuTarget {
    Page,
    Grid;

    private static final kotlin.enums.EnumEntries $ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());

    public static kotlin.enums.EnumEntries<VodSortMenuTarget> getEntries() {
        return $ENTRIES;
    }
}

/*
 * Focus targets on entering VOD view-all: last focused or first visible content, the grid sort
 * control, or the grid back control.
 */
package com.nordavex.nerdypopcorn.ui.screens;

public enum VodViewAllEntryFocusTarget {
    LastFocusedContent,
    FirstVisibleContent,
    GridSort,
    GridBack;

    private static final kotlin.enums.EnumEntries $ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());

    public static kotlin.enums.EnumEntries<VodViewAllEntryFocusTarget> getEntries() {
        return $ENTRIES;
    }
}

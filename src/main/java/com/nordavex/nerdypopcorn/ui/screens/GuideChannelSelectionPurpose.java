/*
 * Why channels are being selected: Reorder, Grouping, Favorites or Visibility. The Kotlin entries
 * list is cached once.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum GuideChannelSelectionPurpose {
    Reorder,
    Grouping,
    Favorites,
    Visibility;

    private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return entries;
    }
}

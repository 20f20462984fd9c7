/*
 * Four list modes (Favorites, Recent, AllChannels, Category) with the Kotlin entries list cached
 * from values().
 */
package com.nordavex.nerdypopcorn.ui.screens;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum LiveTvListMode {
    Favorites,
    Recent,
    AllChannels,
    Category;

    private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return entries;
    }
}

/*
 * Enum for the sync dialog mode: None, Share or Import. The entries list is cached once from
 * values().
 */
package com.nordavex.nerdypopcorn.ui.screens;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum FavoritesSyncDialogMode {
    None,
    Share,
    Import;

    private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return entries;
    }
}

/*
 * Ten channel management actions, from Favorites through GroupOptions and ending with Back; the
 * Kotlin entries list is cached once from values().
 */
package com.nordavex.nerdypopcorn.ui.screens;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum GuideChannelManagementAction {
    Favorites,
    Blocking,
    Visibility,
    Reorder,
    CopyChannels,
    CreateGroup,
    BlockGroup,
    HideGroup,
    GroupOptions,
    Back;

    private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return entries;
    }
}

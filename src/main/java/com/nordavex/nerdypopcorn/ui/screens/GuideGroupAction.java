/*
 * Ten group actions, from SortChannels to DeleteGroup and ending with Back, with the Kotlin
 * entries list cached once from values().
 */
package com.nordavex.nerdypopcorn.ui.screens;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum GuideGroupAction {
    SortChannels,
    ManageVisibility,
    ReorderChannels,
    CopyChannels,
    CreateGroup,
    ToggleBlocked,
    HideGroup,
    RenameGroup,
    DeleteGroup,
    Back;

    private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return entries;
    }
}

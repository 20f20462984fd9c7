/*
 * Six panes a group drawer can show: the action list, sorting, create, rename, delete
 * confirmation, and a blocking notice.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum GuideGroupDrawerPane {
    Actions,
    Sort,
    CreateGroup,
    RenameGroup,
    ConfirmDelete,
    BlockingUnavailable;

    private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return entries;
    }
}

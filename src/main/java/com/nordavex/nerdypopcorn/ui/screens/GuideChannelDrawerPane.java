/*
 * Seventeen panes a channel drawer can show, covering actions, confirmations, unavailable notices,
 * group editing and a loading state. Entries is built once from values() in this order.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum GuideChannelDrawerPane {
    Actions,
    ProgramDescription,
    RenameChannel,
    AssignEpg,
    ConfirmBlocked,
    BlockingUnavailable,
    ConfirmHide,
    ManagementMenu,
    ManageBlocking,
    ManagementBlockingUnavailable,
    ReorderUnavailable,
    GroupUnavailable,
    CreateGroup,
    GroupOptions,
    RenameGroup,
    ConfirmDeleteGroup,
    ManagementLoading;

    private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return entries;
    }
}

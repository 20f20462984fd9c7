/*
 * Enum of twelve guide channel drawer actions ending with Dismiss; the cached entries list
 * preserves this declaration order.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum GuideChannelDrawerAction {
    ScheduleRecording,
    ProgramDescription,
    OpenExternalPlayer,
    RenameChannel,
    RestoreChannelName,
    AssignEpg,
    ToggleFavorite,
    ViewPastPrograms,
    ToggleBlocked,
    HideChannel,
    ManageChannelList,
    Dismiss;

    private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return entries;
    }
}

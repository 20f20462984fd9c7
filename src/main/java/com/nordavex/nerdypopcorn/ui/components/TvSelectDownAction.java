/*
 * Results of a select-key press for the long-press tracker: do nothing, start a long-press timer,
 * or fire the long press at once.
 */
package com.nordavex.nerdypopcorn.ui.components;

import kotlin.enums.EnumEntries;

import kotlin.enums.EnumEntriesKt;

public enum TvSelectDownAction {
    None,
    ScheduleLongPress,
    TriggerLongPress;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
}

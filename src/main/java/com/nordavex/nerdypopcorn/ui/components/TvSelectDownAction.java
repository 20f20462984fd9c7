package com.nordavex.nerdypopcorn.ui.components;

import kotlin.enums.EnumEntries;

import vc.d_2;

public enum TvSelectDownAction {
    None,
    ScheduleLongPress,
    TriggerLongPress;

    /**
     * Entries follow declaration order, None first.
     */
    private static final EnumEntries $ENTRIES = d_2.p(values());

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
}

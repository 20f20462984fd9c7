/*
 * Three outcomes of a left press: previous program, previous time slot, or opening the menu.
 * Entries is cached.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum GuideLeftNavigationAction {
    PreviousProgram,
    PreviousTimeSlot,
    OpenMenu;

    private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return entries;
    }
}

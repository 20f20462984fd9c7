/*
 * Three grouping states: choosing destinations, creating a group, and saving. Entries is cached
 * from values().
 */
package com.nordavex.nerdypopcorn.ui.screens;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum GuideChannelGroupingMode {
    Destinations,
    CreateGroup,
    Saving;

    private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return entries;
    }
}

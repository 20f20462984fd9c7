/*
 * Three reorder phases, Selecting, Actions and Moving, in declaration order and cached as Kotlin
 * entries.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum GuideChannelReorderMode {
    Selecting,
    Actions,
    Moving;

    private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return entries;
    }
}

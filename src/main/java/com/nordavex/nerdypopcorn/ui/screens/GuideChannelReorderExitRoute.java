/*
 * Three ways reorder mode can end: the save action, Back, or the app going to background. Entries
 * is cached once.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum GuideChannelReorderExitRoute {
    SaveAction,
    Back,
    AppBackground;

    private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return entries;
    }
}

/*
 * Result of a channel long press, either Ignore or ShowChannelActions, with a cached Kotlin
 * entries list.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum GuideChannelLongPressAction {
    Ignore,
    ShowChannelActions;

    private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return entries;
    }
}

/*
 * Four EPG load states: reading cache, ready, confirmed empty, or downloading. A cached Kotlin
 * entries list is included.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum GuideEpgState {
    ReadingCache,
    Ready,
    ConfirmedEmpty,
    Downloading;

    private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return entries;
    }
}

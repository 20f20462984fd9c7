/*
 * Two recording markers, Scheduled and Recording, for guide items, with a cached Kotlin entries
 * list.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum GuideRecordingMarker {
    Scheduled,
    Recording;

    private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return entries;
    }
}

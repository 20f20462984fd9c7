/*
 * Two outcomes for a select key release, OpenRecentChannels or ConsumeSportsOpeningRelease, with a
 * Kotlin entries list built from values().
 */
package com.nordavex.nerdypopcorn.ui.screens;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum FullscreenLiveSportsSelectKeyUpAction {
    OpenRecentChannels,
    ConsumeSportsOpeningRelease;

    private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return entries;
    }
}

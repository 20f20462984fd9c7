/*
 * Lists the three watch states that VodPlaybackRules.getWatchStatus chooses between, checking
 * Watched first, then InProgress, and otherwise Unwatched.
 */
package com.nordavex.nerdypopcorn.domain;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum VodWatchStatus {
    Unwatched,
    InProgress,
    Watched;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
}

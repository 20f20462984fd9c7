/*
 * Lists nine refresh stages, from Idle to Failed, and exposes them through Kotlin EnumEntries.
 * Ordinals follow the declaration order.
 */
package com.nordavex.nerdypopcorn.domain;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum EpgRefreshStage {
    Idle,
    Connecting,
    Downloading,
    Parsing,
    Matching,
    Queued,
    Saving,
    Complete,
    Failed;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
}

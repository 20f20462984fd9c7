/*
 * Lists seven metadata states, from Basic to Stale, in declaration order and exposes them as
 * Kotlin EnumEntries.
 */
package com.nordavex.nerdypopcorn.domain;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum VodMetadataStatus {
    Basic,
    Pending,
    Partial,
    Complete,
    Failed,
    ProviderMissing,
    Stale;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
}

/*
 * Four VOD load states, NOT_STARTED, LOADING, READY and ERROR, which getEntries returns as an
 * immutable list in that order.
 */
package com.nordavex.nerdypopcorn.data;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum VodLoadStatus {
    NOT_STARTED,
    LOADING,
    READY,
    ERROR;

    private static final EnumEntries<VodLoadStatus> $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<VodLoadStatus> getEntries() {
        return $ENTRIES;
    }
}

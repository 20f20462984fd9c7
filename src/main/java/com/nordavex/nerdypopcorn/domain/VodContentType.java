/*
 * Defines the two catalog content kinds. DeferredCall passes one of them to the catalog row writer
 * in SqliteVodCacheStore.
 */
package com.nordavex.nerdypopcorn.domain;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum VodContentType {
    Movie,
    Series;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
}

/*
 * Lists four guide context kinds in declaration order and exposes them as Kotlin EnumEntries for
 * iteration.
 */
package com.nordavex.nerdypopcorn.domain;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum LiveGuideContextType {
    All,
    Favorites,
    ProviderCategory,
    Custom;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
}

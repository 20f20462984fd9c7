/*
 * Four memory pressure levels declared as NORMAL, MODERATE, HIGH, CRITICAL; ordinal() and
 * compareTo follow this order, as does getEntries.
 */
package com.nordavex.nerdypopcorn.data;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum MemoryPressureLevel {
    NORMAL,
    MODERATE,
    HIGH,
    CRITICAL;

    private static final EnumEntries<MemoryPressureLevel> $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<MemoryPressureLevel> getEntries() {
        return $ENTRIES;
    }
}

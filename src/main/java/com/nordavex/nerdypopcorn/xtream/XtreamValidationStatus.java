/*
 * Enumerates three validation states: Unknown, Validated and Failed. getEntries returns them in
 * that order from a list built once.
 */
package com.nordavex.nerdypopcorn.xtream;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum XtreamValidationStatus {
    Unknown,
    Validated,
    Failed;


    private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return entries;
    }
}

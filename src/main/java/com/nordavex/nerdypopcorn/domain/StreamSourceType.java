/*
 * Declares the stream source types. XtreamCodes is the only constant, so getEntries() holds a
 * single element.
 */
package com.nordavex.nerdypopcorn.domain;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum StreamSourceType {
    XtreamCodes;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
}

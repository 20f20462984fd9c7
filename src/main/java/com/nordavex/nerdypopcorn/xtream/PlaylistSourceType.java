/*
 * Enumerates two source kinds, XtreamCodes and M3u. getEntries returns them in that order from a
 * list built once.
 */
package com.nordavex.nerdypopcorn.xtream;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum PlaylistSourceType {
    XtreamCodes,
    M3u;


    private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return entries;
    }
}

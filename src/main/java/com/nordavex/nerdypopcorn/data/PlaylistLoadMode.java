/*
 * Lists the three playlist load modes; getEntries returns them as an immutable list in declaration
 * order, FullRefresh first.
 */
package com.nordavex.nerdypopcorn.data;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum PlaylistLoadMode {
    FullRefresh,
    FirstUseLiveOnly,
    ManagedCloudRefresh;

    private static final EnumEntries<PlaylistLoadMode> $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<PlaylistLoadMode> getEntries() {
        return $ENTRIES;
    }
}

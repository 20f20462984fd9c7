/*
 * Names the three areas of on-demand browsing; getEntries returns a single shared list in
 * declaration order.
 */
package com.nordavex.nerdypopcorn.navigation;

import kotlin.enums.EnumEntries;

import kotlin.enums.EnumEntriesKt;

public enum VodNavigationArea {
    Home,
    ViewAll,
    Search;

    private static final EnumEntries<VodNavigationArea> $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<VodNavigationArea> getEntries() {
        return $ENTRIES;
    }
}

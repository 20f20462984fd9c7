/*
 * Three origins for a VOD return, Home, ViewAll and Search, which getEntries lists in declaration
 * order.
 */
package com.nordavex.nerdypopcorn.ui.screens;

public enum VodReturnSource {
    Home,
    ViewAll,
    Search;

    private static final kotlin.enums.EnumEntries $ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());

    public static kotlin.enums.EnumEntries<VodReturnSource> getEntries() {
        return $ENTRIES;
    }
}

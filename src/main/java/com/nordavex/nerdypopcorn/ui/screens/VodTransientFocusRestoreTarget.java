/*
 * Where VOD focus can be restored to: None, the page or grid sort controls, or home or view-all
 * content.
 */
package com.nordavex.nerdypopcorn.ui.screens;

public enum VodTransientFocusRestoreTarget {
    None,
    PageSort,
    GridSort,
    HomeContent,
    ViewAllContent;

    private static final kotlin.enums.EnumEntries $ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());

    public static kotlin.enums.EnumEntries<VodTransientFocusRestoreTarget> getEntries() {
        return $ENTRIES;
    }
}

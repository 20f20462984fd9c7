/*
 * Two kinds of VOD sort menu focus target, an option or the close button, which getEntries keeps
 * in that order.
 */
package com.nordavex.nerdypopcorn.ui.screens;

public enum VodSortMenuFocusTargetType {
    Option,
    CloseButton;

    private static final kotlin.enums.EnumEntries $ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());

    public static kotlin.enums.EnumEntries<VodSortMenuFocusTargetType> getEntries() {
        return $ENTRIES;
    }
}

/*
 * Lists the outcomes a branded input field can pick when the back key arrives, from leaving edit
 * mode to navigating back or ignoring it.
 */
package com.nordavex.nerdypopcorn.ui.components;

import kotlin.enums.EnumEntries;

import kotlin.enums.EnumEntriesKt;

public enum BrandedInputBackKeyAction {
    ExitEditing,
    ConsumeEditingRelease,
    AwaitNavigationRelease,
    NavigateBack,
    None;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
}

/*
 * Two-value enum for vertical focus movement, with a Kotlin entries list built once from values().
 */
package com.nordavex.nerdypopcorn.ui.focus;

import kotlin.enums.EnumEntries;

import kotlin.enums.EnumEntriesKt;

public enum VerticalFocusDirection {
    Up,
    Down;

    private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return entries;
    }
}

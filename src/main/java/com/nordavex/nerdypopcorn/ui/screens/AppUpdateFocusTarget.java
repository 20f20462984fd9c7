/*
 * Package-private two-value enum for the primary and secondary focus targets, with a cached Kotlin
 * entries list.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

enum AppUpdateFocusTarget {
    Primary,
    Secondary;

    private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return entries;
    }
}

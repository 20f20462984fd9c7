/*
 * Grouping operations Copy, Move and CreateGroup, without labels or a Cancel value, plus a Kotlin
 * entries list cached once.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum GuideChannelGroupingOperation {
    Copy,
    Move,
    CreateGroup;

    private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return entries;
    }
}

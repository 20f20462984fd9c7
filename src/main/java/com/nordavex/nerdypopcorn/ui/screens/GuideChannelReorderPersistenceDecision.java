/*
 * Binary decision whether a reordered channel list is saved or discarded, with entries cached from
 * values().
 */
package com.nordavex.nerdypopcorn.ui.screens;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum GuideChannelReorderPersistenceDecision {
    Save,
    Discard;

    private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return entries;
    }
}

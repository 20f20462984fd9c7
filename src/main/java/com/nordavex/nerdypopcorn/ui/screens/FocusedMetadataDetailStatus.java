/*
 * Five-value status enum (Basic, Loading, Cached, Network, Unavailable) with a Kotlin entries list
 * cached at class load.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum FocusedMetadataDetailStatus {
    Basic,
    Loading,
    Cached,
    Network,
    Unavailable;

    private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return entries;
    }
}

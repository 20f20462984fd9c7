/*
 * Package-private pair of panes a live TV channel browser can switch between: the channel list or
 * the category list.
 */
package com.nordavex.nerdypopcorn.ui.components;

import kotlin.enums.EnumEntries;

import kotlin.enums.EnumEntriesKt;

enum LiveTvChannelBrowserPane {
    Channels,
    Categories;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return LiveTvChannelBrowserPane.$ENTRIES;
    }
}

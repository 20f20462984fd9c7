package com.nordavex.nerdypopcorn.ui.components;

import kotlin.enums.EnumEntries;

import vc.d_2;

enum LiveTvChannelBrowserPane {
    Channels,
    Categories;

    /**
     * Entries follow declaration order, Channels first.
     */
    private static final EnumEntries $ENTRIES = d_2.p(values());

    public static EnumEntries getEntries() {
        return LiveTvChannelBrowserPane.$ENTRIES;
    }
}

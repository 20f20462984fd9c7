package com.nordavex.nerdypopcorn.multiplaylist.ui;

import kotlin.enums.EnumEntries;

import vc.d_2;

/**
 * Rows the VOD menu can show; the order sets each ordinal.
 */
public enum MultiPlaylistVodMenuItemKind {
    All,
    Favorites,
    PlaylistHeader,
    Category;

    /**
     * Built once from values(), so getEntries returns one shared list.
     */
    private static final EnumEntries ENTRIES = d_2.p(values());

    public static EnumEntries<MultiPlaylistVodMenuItemKind> getEntries() {
        return ENTRIES;
    }
}

/*
 * Lists the four row kinds of the VOD category menu and exposes them through a cached Kotlin
 * entries list.
 */
package com.nordavex.nerdypopcorn.multiplaylist.ui;

import kotlin.enums.EnumEntriesKt;

import kotlin.enums.EnumEntries;


public enum MultiPlaylistVodMenuItemKind {
    All,
    Favorites,
    PlaylistHeader,
    Category;

    private static final EnumEntries ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<MultiPlaylistVodMenuItemKind> getEntries() {
        return ENTRIES;
    }
}

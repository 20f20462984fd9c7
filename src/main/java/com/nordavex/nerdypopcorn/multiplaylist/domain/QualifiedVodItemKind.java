/*
 * Names the three kinds of on-demand video item and exposes them through a cached Kotlin entries
 * list.
 */
package com.nordavex.nerdypopcorn.multiplaylist.domain;

import kotlin.enums.EnumEntries;

import kotlin.enums.EnumEntriesKt;

public enum QualifiedVodItemKind {
    Movie,
    Series,
    Episode;

    private static final EnumEntries ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<QualifiedVodItemKind> getEntries() {
        return ENTRIES;
    }
}

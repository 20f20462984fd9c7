package com.nordavex.nerdypopcorn.multiplaylist.domain;

import kotlin.enums.EnumEntries;

import vc.d_2;

/**
 * Kinds of item a VOD entry can resolve to; the declaration order fixes each constant's ordinal.
 */
public enum QualifiedVodItemKind {
    Movie,
    Series,
    Episode;

    /**
     * Built once from values(), so getEntries hands out the same list every time.
     */
    private static final EnumEntries ENTRIES = d_2.p(values());

    public static EnumEntries<QualifiedVodItemKind> getEntries() {
        return ENTRIES;
    }
}

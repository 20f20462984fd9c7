package com.nordavex.nerdypopcorn.domain;

import db.a_2;
import vc.d_2;

/**
 * Which channel set the live guide is showing.
 */
public enum LiveGuideContextType {
    All,
    Favorites,
    ProviderCategory,
    Custom;

    private static final a_2 $ENTRIES = d_2.p(values());

    public static a_2 getEntries() {
        return $ENTRIES;
    }
}

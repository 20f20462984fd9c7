package com.nordavex.nerdypopcorn.domain;

import db.a_2;
import vc.d_2;

/**
 * The two catalog kinds, movies and series.
 */
public enum VodContentType {
    Movie,
    Series;

    private static final a_2 $ENTRIES = d_2.p(values());

    public static a_2 getEntries() {
        return $ENTRIES;
    }
}

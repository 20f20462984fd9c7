package com.nordavex.nerdypopcorn.domain;

import db.a_2;
import vc.d_2;

/**
 * Kinds of item that can be played: a movie or a single episode.
 */
public enum VodPlaybackContentType {
    Movie,
    Episode;

    private static final a_2 $ENTRIES = d_2.p(values());

    public static a_2 getEntries() {
        return $ENTRIES;
    }
}

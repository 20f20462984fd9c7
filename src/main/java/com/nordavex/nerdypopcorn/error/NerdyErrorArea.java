package com.nordavex.nerdypopcorn.error;

import db.a_2;

import vc.d_2;

/**
 * Declaration order is the order getEntries exposes; reordering constants changes that order and
 * each ordinal.
 */
public enum NerdyErrorArea {
    Login,
    Playlist,
    Epg,
    Playback,
    LiveTv,
    Vod,
    Search,
    Sports,
    Settings,
    Middleware,
    Generic;

    /**
     * Returns one shared list built once from values(), in declaration order.
     */
    public static final a_2 getEntries() {
        return entries;
    }

    private static final a_2 entries = d_2.p(values());
}

package com.nordavex.nerdypopcorn.multiepg;

import db.a_2;

import vc.d_2;

/**
 * Entry order from getEntries follows declaration order.
 */
public enum PlaylistEpgSourceType {
    ProviderDefault,
    XmlTvUrl;

    public static final a_2 getEntries() {
        return entries;
    }

    private static final a_2 entries = d_2.p(values());
}

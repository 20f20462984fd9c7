package com.nordavex.nerdypopcorn.navigation;

import db.EnumEntries;

import vc.d_2;

/**
 * Areas within video-on-demand browsing. getEntries returns them in declaration order.
 */
public enum VodNavigationArea {
    Home,
    ViewAll,
    Search;

    private static final EnumEntries<VodNavigationArea> $ENTRIES = d_2.p(values());

    public static EnumEntries<VodNavigationArea> getEntries() {
        return $ENTRIES;
    }
}

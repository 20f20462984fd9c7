package com.nordavex.nerdypopcorn.navigation;

import db.EnumEntries;

import vc.d_2;

/**
 * Navigation layers. Declaration order fixes ordinals and the iteration order of getEntries.
 */
public enum UiNavigationLayer {
    FULLSCREEN_PLAYER,
    GUIDE,
    CATEGORY_MENU,
    MAIN_SIDE_MENU,
    SETTINGS,
    MOVIES,
    TV_SHOWS,
    DETAIL_PAGE,
    PLAYER_CONTROLS,
    DIALOG;

    private static final EnumEntries<UiNavigationLayer> $ENTRIES = d_2.p(values());

    public static EnumEntries<UiNavigationLayer> getEntries() {
        return $ENTRIES;
    }
}

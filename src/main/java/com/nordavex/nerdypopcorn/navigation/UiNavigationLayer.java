/*
 * Names the UI layers that navigation input can be directed at, from the fullscreen player to
 * dialogs; getEntries returns them in declaration order.
 */
package com.nordavex.nerdypopcorn.navigation;

import kotlin.enums.EnumEntries;

import kotlin.enums.EnumEntriesKt;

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

    private static final EnumEntries<UiNavigationLayer> $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<UiNavigationLayer> getEntries() {
        return $ENTRIES;
    }
}

/*
 * Lists the navigation inputs the fullscreen live controls respond to (Reveal, Down, Up, Back and
 * Dismiss), returned in declaration order by getEntries.
 */
package com.nordavex.nerdypopcorn.player;

import kotlin.enums.EnumEntries;

import kotlin.enums.EnumEntriesKt;

public enum FullscreenLiveControlsNavigationInput {
    Reveal,
    Down,
    Up,
    Back,
    Dismiss;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<FullscreenLiveControlsNavigationInput> getEntries() {
        return $ENTRIES;
    }
}

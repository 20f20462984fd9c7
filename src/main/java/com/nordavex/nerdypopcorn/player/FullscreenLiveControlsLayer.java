/*
 * Names the layers of the fullscreen live controls, from Hidden through LiveControls; getEntries
 * returns them in declaration order.
 */
package com.nordavex.nerdypopcorn.player;

import kotlin.enums.EnumEntries;

import kotlin.enums.EnumEntriesKt;

public enum FullscreenLiveControlsLayer {
    Hidden,
    Summary,
    Expanded,
    Carousel,
    Actions,
    LiveControls;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<FullscreenLiveControlsLayer> getEntries() {
        return $ENTRIES;
    }
}

package com.nordavex.nerdypopcorn.player;

import db.EnumEntries;

import vc.d_2;

/**
 * Levels of the fullscreen live controls. Hidden means no controls are shown.
 */
public enum FullscreenLiveControlsLayer {
    Hidden,
    Summary,
    Expanded,
    Carousel,
    Actions,
    LiveControls;

    private static final EnumEntries $ENTRIES = d_2.p(values());

    public static EnumEntries<FullscreenLiveControlsLayer> getEntries() {
        return $ENTRIES;
    }
}

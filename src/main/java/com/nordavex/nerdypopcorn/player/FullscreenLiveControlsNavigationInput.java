package com.nordavex.nerdypopcorn.player;

import db.EnumEntries;

import vc.d_2;

/**
 * Inputs that move between fullscreen live control layers.
 */
public enum FullscreenLiveControlsNavigationInput {
    Reveal,
    Down,
    Up,
    Back,
    Dismiss;

    private static final EnumEntries $ENTRIES = d_2.p(values());

    public static EnumEntries<FullscreenLiveControlsNavigationInput> getEntries() {
        return $ENTRIES;
    }
}

package com.nordavex.nerdypopcorn.player;

import db.EnumEntries;

import vc.d_2;

/**
 * Render surface kind used for video output.
 */
public enum PlaybackSurfaceType {
    TextureView,
    SurfaceView;

    private static final EnumEntries $ENTRIES = d_2.p(values());

    public static EnumEntries<PlaybackSurfaceType> getEntries() {
        return $ENTRIES;
    }
}

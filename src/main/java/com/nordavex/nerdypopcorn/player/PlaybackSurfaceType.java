/*
 * Chooses the Android view that renders video, TextureView or SurfaceView; getEntries lists both
 * in declaration order.
 */
package com.nordavex.nerdypopcorn.player;

import kotlin.enums.EnumEntries;

import kotlin.enums.EnumEntriesKt;

public enum PlaybackSurfaceType {
    TextureView,
    SurfaceView;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<PlaybackSurfaceType> getEntries() {
        return $ENTRIES;
    }
}

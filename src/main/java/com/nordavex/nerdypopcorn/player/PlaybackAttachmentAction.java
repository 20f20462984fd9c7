package com.nordavex.nerdypopcorn.player;

import db.EnumEntries;

import vc.d_2;

/**
 * How a player surface attaches to a playback session.
 */
public enum PlaybackAttachmentAction {
    StartOrReload,
    ReuseRenderedSession,
    ObservePendingSession;

    private static final EnumEntries $ENTRIES = d_2.p(values());

    public static EnumEntries<PlaybackAttachmentAction> getEntries() {
        return $ENTRIES;
    }
}

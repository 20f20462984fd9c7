/*
 * The three outcomes of playbackAttachmentAction: start or reload playback, reuse an already
 * rendered session, or observe a pending one.
 */
package com.nordavex.nerdypopcorn.player;

import kotlin.enums.EnumEntries;

import kotlin.enums.EnumEntriesKt;

public enum PlaybackAttachmentAction {
    StartOrReload,
    ReuseRenderedSession,
    ObservePendingSession;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<PlaybackAttachmentAction> getEntries() {
        return $ENTRIES;
    }
}

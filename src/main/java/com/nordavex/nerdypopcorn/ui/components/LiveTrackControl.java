/*
 * Identifies which live-playback track control is meant: the audio track or the captions.
 */
package com.nordavex.nerdypopcorn.ui.components;

import kotlin.enums.EnumEntries;

import kotlin.enums.EnumEntriesKt;

public enum LiveTrackControl {
    Audio,
    Captions;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return LiveTrackControl.$ENTRIES;
    }
}

/*
 * Lists the actions a remote button can be bound to, each with a display label and a
 * currentlyWired flag, and exposes them in declaration order through a cached EnumEntries list.
 */
package com.nordavex.nerdypopcorn.settings;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum RemoteAction {
    /**
     * Labels are display text, not identifiers: OpenQuickMenu and OpenRightMenu share "Open
     * options menu", and OpenFavorites shows "Open home", so look actions up by constant, not by
     * label.
     */
    OpenGuide("Open guide", true),
    OpenQuickMenu("Open options menu", true),
    OpenRecentChannels("Open recent channels", true),
    OpenFavorites("Open home", true),
    Search("Open search", true),
    ChannelUp("Channel up / next channel", true),
    ChannelDown("Channel down / previous channel", true),
    PageUp("Page up", true),
    PageDown("Page down", true),
    PreviousChannel("Previous channel", true),
    TogglePlayPause("Toggle play / pause", true),
    ShowInfo("Show info overlay", true),
    OpenSettings("Open settings", true),
    OpenAudioSubtitleMenu("Open subtitles/audio options", true),
    ExitApp("Exit app prompt", true),
    GoBack("Go back", true),
    WatchFocusedChannel("Watch focused channel", true),
    ReturnToCurrentProgram("Return to player", true),
    OpenLeftMenu("Open main menu", true),
    OpenRightMenu("Open options menu", true),
    OpenBottomMenu("Show player controls", true),
    /**
     * Every entry, this one included, passes true for currentlyWired.
     */
    Disabled("Not assigned / Disabled", true);
    
    public static final EnumEntries getEntries() {
        return entries;
    }
    
    public final boolean getCurrentlyWired() {
        return currentlyWired;
    }

    public final String getLabel() {
        return label;
    }

    private final String label;
    private final boolean currentlyWired;

    RemoteAction(String label, boolean currentlyWired) {
        this.label = label;
        this.currentlyWired = currentlyWired;
    }

    /**
     * Built once from values() at class initialisation, so getEntries returns the same list rather
     * than a fresh array per call.
     */
    private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());
}

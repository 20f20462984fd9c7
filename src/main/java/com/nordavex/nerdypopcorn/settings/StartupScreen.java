/*
 * Five screens the app can open on, from Home to PlaylistSelection, each with a display label;
 * getEntries returns them in declaration order, so Home is first.
 */
package com.nordavex.nerdypopcorn.settings;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum StartupScreen {
    Home("Home"),
    LastChannel("Last Channel"),
    TvGuide("TV Guide"),
    Favorites("Favorites"),
    PlaylistSelection("Playlist Selection");
    
    public static final EnumEntries getEntries() {
        return entries;
    }
    
    public final String getLabel() {
        return label;
    }

    private final String label;

    StartupScreen(String label) {
        this.label = label;
    }

    private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());
}

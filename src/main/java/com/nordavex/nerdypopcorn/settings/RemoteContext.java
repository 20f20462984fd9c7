/*
 * Names the screens or states a remote mapping can apply to, each carrying a display label, with
 * all constants available in declaration order through getEntries.
 */
package com.nordavex.nerdypopcorn.settings;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum RemoteContext {
    WatchingLiveTv("Watching live TV"),
    TvGuide("TV Guide"),
    ChannelList("Channel List"),
    LiveTvBrowser("Live TV browser"),
    SportsHub("Sports Hub"),
    /**
     * Label and constant name differ here and for Favorites ("Home"), so a label can't be derived
     * from name().
     */
    SearchResults("Search"),
    Favorites("Home"),
    Settings("Settings"),
    OverlayMenuOpen("Overlay/menu open"),
    VodPlaceholder("VOD pages"),
    VodBrowse("Movies & TV Shows"),
    VodPlayback("VOD playback");
    
    public static final EnumEntries getEntries() {
        return entries;
    }
    
    public final String getLabel() {
        return label;
    }

    private final String label;

    RemoteContext(String label) {
        this.label = label;
    }

    private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());
}

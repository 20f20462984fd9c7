/*
 * Enumerates badge kinds, each holding a fixed display label that its constructor stores and
 * getLabel returns; the Kotlin entries list is built once from values() in declaration order.
 */
package com.nordavex.nerdypopcorn.ui.icons;

import kotlin.enums.EnumEntries;

import kotlin.enums.EnumEntriesKt;

public enum NerdyBadgeStyle {
    Live("LIVE"),
    New("NEW"),
    FourK("4K"),
    Hdr("HDR"),
    Hd("HD"),
    Fhd("FHD"),
    /**
     * Labels do not follow constant names: Surround shows 5.1 and ContinueWatching shows Continue.
     */
    Surround("5.1"),
    Favorite("Favorite"),
    Locked("Locked"),
    ContinueWatching("Continue"),
    RecentlyWatched("Recent"),
    NoEpgData("No EPG"),
    CatchUp("Catch-Up");

    private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());
    private final String label;

    NerdyBadgeStyle(String label) {

        this.label = label;
    }

    public static EnumEntries getEntries() {
        return entries;
    }

    public final String getLabel() {
        return this.label;
    }
}

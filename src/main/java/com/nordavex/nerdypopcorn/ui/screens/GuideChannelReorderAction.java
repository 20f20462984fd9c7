/*
 * Reorder actions, each carrying a fixed label read via getLabel; Save's label reads Save order
 * rather than its constant name. Entries is built once from values().
 */
package com.nordavex.nerdypopcorn.ui.screens;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum GuideChannelReorderAction {
    MoveSelected("Move selected"),
    MoveToTop("Move to top"),
    MoveToBottom("Move to bottom"),
    Save("Save order"),
    Cancel("Cancel");

    private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());
    private final String label;

    GuideChannelReorderAction(String label) {

        this.label = label;
    }

    public static EnumEntries getEntries() {
        return entries;
    }

    public final String getLabel() {
        return this.label;
    }
}

/*
 * Package-private enum of grouping choices (Copy, Move, CreateGroup, Cancel), each holding the
 * display label passed to its constructor and read via getLabel.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

enum GuideChannelGroupingAction {
    Copy("Copy"),
    Move("Move"),
    CreateGroup("Create group"),
    Cancel("Cancel");

    private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());
    private final String label;

    GuideChannelGroupingAction(String label) {

        this.label = label;
    }

    public static EnumEntries getEntries() {
        return entries;
    }

    public final String getLabel() {
        return this.label;
    }
}

/*
 * Exit choices when leaving channel editing, each with a fixed label string returned by getLabel.
 * Entries is built once in declaration order.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum GuideChannelExitAction {
    /**
     * Labels are literal English text stored per constant, independent of the constant names.
     */
    Save("Save changes"),
    Discard("Discard changes"),
    ContinueEditing("Continue editing");

    private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());
    private final String label;

    GuideChannelExitAction(String label) {

        this.label = label;
    }

    public static EnumEntries getEntries() {
        return entries;
    }

    public final String getLabel() {
        return this.label;
    }
}

/*
 * Choices for which remote button returns to full-screen playback, Select or Back, each with a
 * display label and listed by getEntries in declaration order.
 */
package com.nordavex.nerdypopcorn.settings;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum ReturnToFullScreenButton {
    Select("Select Button"),
    Back("Back Button");
    
    public static final EnumEntries getEntries() {
        return entries;
    }
    
    public final String getLabel() {
        return label;
    }

    private final String label;

    ReturnToFullScreenButton(String label) {
        this.label = label;
    }

    private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());
}

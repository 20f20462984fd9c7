/*
 * Enumerates seven custom theme editor screens, Editor through Focus. getEntries returns one list
 * built from values() at class load, in declaration order.
 */
package com.nordavex.nerdypopcorn.ui.settings;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum CustomThemeEditorScreen {
    Editor,
    Name,
    Background,
    Panels,
    Text,
    Accent,
    Focus;

    private static final EnumEntries<CustomThemeEditorScreen> entries = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<CustomThemeEditorScreen> getEntries() {
        return entries;
    }
}

/*
 * Enumerates four editor modes: List, Details, EditingExisting and AddingAdditional. getEntries
 * returns them in that order from a list built once.
 */
package com.nordavex.nerdypopcorn.xtream;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum SourceEditorMode {
    List,
    Details,
    EditingExisting,
    AddingAdditional;


    private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return entries;
    }
}

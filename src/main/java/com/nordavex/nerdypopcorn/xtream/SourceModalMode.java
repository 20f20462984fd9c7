/*
 * Enumerates four modal modes: None, Details, Editing and ConfirmDelete. getEntries returns them
 * in that order from a list built once.
 */
package com.nordavex.nerdypopcorn.xtream;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum SourceModalMode {
    None,
    Details,
    Editing,
    ConfirmDelete;


    private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return entries;
    }
}

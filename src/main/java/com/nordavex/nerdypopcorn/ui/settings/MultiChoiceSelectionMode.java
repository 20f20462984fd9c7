/*
 * Names two selection modes, IncludedOptions and ExcludedOptions. getEntries returns a list
 * created once from values(), in declaration order.
 */
package com.nordavex.nerdypopcorn.ui.settings;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum MultiChoiceSelectionMode {
    IncludedOptions,
    ExcludedOptions;

    private static final EnumEntries<MultiChoiceSelectionMode> entries = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<MultiChoiceSelectionMode> getEntries() {
        return entries;
    }
}

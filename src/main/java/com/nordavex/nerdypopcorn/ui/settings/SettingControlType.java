/*
 * Enumerates four control types: Toggle, Popup, RunsNow and Info. getEntries returns one shared
 * list from values(), in declaration order.
 */
package com.nordavex.nerdypopcorn.ui.settings;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum SettingControlType {
    Toggle,
    Popup,
    RunsNow,
    Info;

    private static final EnumEntries<SettingControlType> entries = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<SettingControlType> getEntries() {
        return entries;
    }
}

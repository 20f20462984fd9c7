/*
 * Enumerates four drawer presentations: Closed, Categories, Navigation and
 * NavigationAndCategories. getEntries returns one list built from values(), in declaration order.
 */
package com.nordavex.nerdypopcorn.ui.screens.guide;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum GuidePushDrawerPresentation {
    Closed,
    Categories,
    Navigation,
    NavigationAndCategories;

    private static final EnumEntries<GuidePushDrawerPresentation> entries = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<GuidePushDrawerPresentation> getEntries() {
        return entries;
    }
}

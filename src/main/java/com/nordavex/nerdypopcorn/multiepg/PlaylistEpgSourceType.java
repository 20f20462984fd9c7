/*
 * Two EPG source choices for a playlist, provider default or an XMLTV URL, with cached EnumEntries
 * from getEntries.
 */
package com.nordavex.nerdypopcorn.multiepg;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum PlaylistEpgSourceType {
    ProviderDefault,
    XmlTvUrl;

    public static final EnumEntries getEntries() {
        return entries;
    }

    private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());
}

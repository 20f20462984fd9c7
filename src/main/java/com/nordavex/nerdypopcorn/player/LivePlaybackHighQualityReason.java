/*
 * Names why live playback may be treated as high quality: three reasons come from observed stream
 * properties and two from metadata tokens.
 */
package com.nordavex.nerdypopcorn.player;

import kotlin.enums.EnumEntries;

import kotlin.enums.EnumEntriesKt;

public enum LivePlaybackHighQualityReason {
    ObservedUhdDimensions,
    ObservedHighBitrate,
    ObservedHdr,
    MetadataUhdToken,
    MetadataHdrToken;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<LivePlaybackHighQualityReason> getEntries() {
        return $ENTRIES;
    }
}

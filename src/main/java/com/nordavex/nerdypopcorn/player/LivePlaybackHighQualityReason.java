package com.nordavex.nerdypopcorn.player;

import db.EnumEntries;

import vc.d_2;

/**
 * Why a live stream counts as high quality: either observed playback or metadata tokens.
 */
public enum LivePlaybackHighQualityReason {
    ObservedUhdDimensions,
    ObservedHighBitrate,
    ObservedHdr,
    MetadataUhdToken,
    MetadataHdrToken;

    private static final EnumEntries $ENTRIES = d_2.p(values());

    public static EnumEntries<LivePlaybackHighQualityReason> getEntries() {
        return $ENTRIES;
    }
}

package com.nordavex.nerdypopcorn.player;

import db.EnumEntries;

import vc.d_2;

/**
 * Recovery steps. Fail is the final entry.
 */
public enum LiveRecoveryEscalation {
    Reprepare,
    DecoderFallback,
    SurfaceFallback,
    Fail;

    private static final EnumEntries $ENTRIES = d_2.p(values());

    public static EnumEntries<LiveRecoveryEscalation> getEntries() {
        return $ENTRIES;
    }
}

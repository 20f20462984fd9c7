/*
 * Lists live recovery steps: Reprepare, DecoderFallback, SurfaceFallback and Fail; getEntries
 * returns them in that declaration order.
 */
package com.nordavex.nerdypopcorn.player;

import kotlin.enums.EnumEntries;

import kotlin.enums.EnumEntriesKt;

public enum LiveRecoveryEscalation {
    Reprepare,
    DecoderFallback,
    SurfaceFallback,
    Fail;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<LiveRecoveryEscalation> getEntries() {
        return $ENTRIES;
    }
}

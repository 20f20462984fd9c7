package com.nordavex.nerdypopcorn.domain;

import db.a_2;
import vc.d_2;

/**
 * Metadata enrichment states for a catalog item.
 */
public enum VodMetadataStatus {
    Basic,
    Pending,
    Partial,
    Complete,
    Failed,
    ProviderMissing,
    Stale;

    private static final a_2 $ENTRIES = d_2.p(values());

    public static a_2 getEntries() {
        return $ENTRIES;
    }
}

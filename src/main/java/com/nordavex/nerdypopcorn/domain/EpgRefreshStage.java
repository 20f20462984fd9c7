package com.nordavex.nerdypopcorn.domain;

import db.a_2;
import vc.d_2;

/**
 * Stages of a guide refresh; Complete and Failed are the two end states.
 */
public enum EpgRefreshStage {
    Idle,
    Connecting,
    Downloading,
    Parsing,
    Matching,
    Queued,
    Saving,
    Complete,
    Failed;

    private static final a_2 $ENTRIES = d_2.p(values());

    public static a_2 getEntries() {
        return $ENTRIES;
    }
}

/*
 * Enumerates ten load statuses, from Idle and Loading through success, warning, failure, cancel
 * and stale states. getEntries lists them in declaration order from a list built once.
 */
package com.nordavex.nerdypopcorn.xtream;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum PlaylistLoadStatus {
    Idle,
    Loading,
    Success,
    PartialSuccess,
    RecoverableWarning,
    RetryableFailure,
    FatalFailure,
    Cancelled,
    StaleIgnored,
    Failure;

    private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return entries;
    }
}

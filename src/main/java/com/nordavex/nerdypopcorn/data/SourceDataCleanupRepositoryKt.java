/*
 * Holds the private log tag string "SourceCleanup" for source data cleanup.
 */
package com.nordavex.nerdypopcorn.data;

public final class SourceDataCleanupRepositoryKt {
    private static final String TAG = "SourceCleanup";
}

package com.nordavex.nerdypopcorn.appusage

/**
 * The activated device that usage batches are uploaded for.
 */
data class AppUsageIdentity(
    val deviceId: String,
    val deviceFingerprintHash: String,
)

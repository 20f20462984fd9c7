/*
 * Pairs a device id with a fingerprint hash, both sent with each upload.
 */
package com.nordavex.nerdypopcorn.crashreporting

data class CrashReportIdentity(
    val deviceId: String,
    val deviceFingerprintHash: String,
)

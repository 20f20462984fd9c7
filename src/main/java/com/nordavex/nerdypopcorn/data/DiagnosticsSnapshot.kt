/*
 * Holds app build details and device capabilities in one immutable value, with empty-string, zero
 * or "Unknown" defaults for any field left unset.
 */
package com.nordavex.nerdypopcorn.data

data class DiagnosticsSnapshot(
    val appVersionName: String = "",
    val appVersionCode: Long = 0L,
    val buildType: String = "",
    val deviceName: String = "",
    val androidVersion: String = "",
    val deviceModel: String = "",
    val freeStorageBytes: Long = 0L,
    val networkType: String = "Unknown",
    val fourKSupport: String = "Unknown",
    val hdrSupport: String = "Unknown",
    val availableVideoCodecs: List<String> = emptyList()
)

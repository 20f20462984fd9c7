/*
 * Holds a sync outcome: three flags, the current version and an optional reason.
 */
package com.nordavex.nerdypopcorn.data

data class DeviceCloudSyncResult(
    val checked: Boolean,
    val applied: Boolean,
    val uploaded: Boolean,
    val currentVersion: Int,
    val reason: String? = null,
)

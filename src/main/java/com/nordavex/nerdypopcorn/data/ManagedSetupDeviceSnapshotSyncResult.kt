/*
 * Outcome of a snapshot sync: attempted and uploaded flags, version, optional reason.
 */
package com.nordavex.nerdypopcorn.data

data class ManagedSetupDeviceSnapshotSyncResult(
    val attempted: Boolean,
    val uploaded: Boolean,
    val currentVersion: Int,
    val reason: String? = null,
)

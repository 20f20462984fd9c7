/*
 * Holds a snapshot upload outcome with its version and an optional group link.
 */
package com.nordavex.nerdypopcorn.data

data class DeviceSyncSnapshotUploadResult(
    val uploaded: Boolean,
    val currentVersion: Int,
    val syncGroup: DeviceSyncGroupLink? = null,
)

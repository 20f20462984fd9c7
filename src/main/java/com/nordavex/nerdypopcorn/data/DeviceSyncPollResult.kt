/*
 * Holds a poll outcome; backup JSON and group link stay null unless set.
 */
package com.nordavex.nerdypopcorn.data

data class DeviceSyncPollResult(
    val hasUpdate: Boolean,
    val currentVersion: Int,
    val backupJson: String? = null,
    val syncGroup: DeviceSyncGroupLink? = null,
)

/*
 * Device status of a managed playlist source, with its config version and refresh need.
 */
package com.nordavex.nerdypopcorn.data

data class ManagedPlaylistDeviceStatus(
    val sourceId: String,
    val sourceLabel: String,
    val sourceType: String,
    val configVersion: Int,
    val refreshNeeded: Boolean,
    val refreshReason: String,
)

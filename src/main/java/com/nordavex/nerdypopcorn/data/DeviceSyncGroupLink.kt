/*
 * Links a device to a sync group by id, update token, version and preferences.
 */
package com.nordavex.nerdypopcorn.data

data class DeviceSyncGroupLink(
    val id: String,
    val updateToken: String,
    val version: Int,
    val preferences: CloudSyncPreferences,
)

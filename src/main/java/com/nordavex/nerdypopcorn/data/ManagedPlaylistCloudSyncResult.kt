/*
 * Outcome of a managed playlist cloud sync: check, apply and refresh flags, with version and
 * sources.
 */
package com.nordavex.nerdypopcorn.data

data class ManagedPlaylistCloudSyncResult(
    val checked: Boolean,
    val applied: Boolean,
    val refreshed: Boolean,
    val currentVersion: Int,
    val sourceId: String? = null,
    val sourceIds: List<String> = emptyList(),
    val counts: PlaylistLoadCounts? = null,
)

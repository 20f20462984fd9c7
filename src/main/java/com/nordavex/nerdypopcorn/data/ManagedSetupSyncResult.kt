/*
 * Immutable outcome of a managed setup sync: whether it was checked and applied, the current
 * version, and optional source, favorite and refresh details that default to empty.
 */
package com.nordavex.nerdypopcorn.data

data class ManagedSetupSyncResult(
    val checked: Boolean,
    val applied: Boolean,
    val currentVersion: Int,
    val favoriteCount: Int = 0,
    val sourceId: String? = null,
    val sourceIds: List<String> = emptyList(),
    val refreshSourceIds: List<String> = emptyList(),
    val refreshRequests: List<ManagedSourceRefreshRequest> = emptyList(),
    val managedProfile: ManagedSetupProfileLink? = null
)

/*
 * Stored record of one deletion run: the ids to remove and the ids already removed.
 */
package com.nordavex.nerdypopcorn.data

data class SetupDeletionProgress(
    val commandId: String,
    val profileId: String,
    val localIds: List<String>,
    val completedIds: Set<String> = emptySet(),
)

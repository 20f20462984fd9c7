/*
 * Holds one deletion request: the target profile, the mode, the source ids and a shared-link flag.
 */
package com.nordavex.nerdypopcorn.data

data class SetupDeletionCommand(
    val id: String,
    val profileId: String,
    val mode: String,
    val sourceIds: List<String>,
    val sharedLink: Boolean = false,
)

/*
 * Declares the operations a setup-deletion handler calls: mapping a managed source to its local
 * id, detaching or removing sources, reading the current profile and acknowledging the outcome.
 * Only appliedLocalSourceIds has a default.
 */
package com.nordavex.nerdypopcorn.data

/**
 * Steps used to process a setup deletion and report the result.
 */
interface SetupDeletionActions {
    /**
     * Reports whether handling the given deletion succeeded.
     */
    suspend fun acknowledge(deletionId: String, success: Boolean)

    /**
     * The local playlists applied from a shared setup; none unless the implementation tracks them.
     */
    fun appliedLocalSourceIds(): List<String> = emptyList()

    fun currentProfileId(): String?

    suspend fun detach(managedSourceId: String)

    suspend fun localIdFor(managedSourceId: String): String?

    suspend fun removeLocalSource(localSourceId: String)
}

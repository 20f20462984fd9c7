package com.nordavex.nerdypopcorn.xtream

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

// Holds the suspending updates that change a saved source's configuration or display name,
// save the change, and reload the sources.
// Members used here and declared in other parts:
// private suspend fun reloadSources(source: XtreamSource)
class DefaultXtreamRepository(
    val sourceStore: XtreamSourceStore,
    private val credentialStore: XtreamCredentialStore,
    val _source: MutableStateFlow<XtreamSource?>,
    private val source: StateFlow<XtreamSource?>,

) : XtreamRepository {

    override suspend fun updateSourceConfiguration(
        sourceId: String,
        credentials: XtreamCredentials
    ): Result<XtreamSource> {
        // Any failure, including a missing source or a store error, is returned as a failed Result
        // instead of being thrown.
        return runCatching {
            val sanitizedCredentials = credentials.sanitized()
            val existingSource = sourceStore.loadAll().firstOrNull { it.id == sourceId }
                ?: throw IllegalStateException("Saved source was not found.")
            val wasActive = sourceStore.loadActiveSourceId() == sourceId
            val updatedSource = existingSource.copy(
                updatedAt = System.currentTimeMillis(),
                playlistUrl = sanitizedCredentials.playlistUrl,
                epgUrl = sanitizedCredentials.epgUrl,
                userAgent = sanitizedCredentials.userAgent,
                requestHeaders = sanitizedCredentials.requestHeaders,
                liveStreamFormat = existingSource.liveStreamFormat,
                contentSelection = sanitizedCredentials.contentSelection
                    ?: existingSource.contentSelection
            )
            sourceStore.save(updatedSource, wasActive)
            // Server URL and username always come from the saved source, so this update can never
            // move the credentials to another account or server.
            val storedCredentials = sanitizedCredentials.copy(
                serverUrl = existingSource.serverUrl,
                username = existingSource.username,
                liveStreamFormat = updatedSource.liveStreamFormat,
                contentSelection = updatedSource.contentSelection
            )
            credentialStore.save(sourceId, storedCredentials)
            // The unkeyed credentials are overwritten only for the active source, keeping them
            // matched with the active selection.
            if (wasActive) {
                credentialStore.save(storedCredentials)
            }
            // Reloads with the edited source only when it was active; otherwise it passes the
            // current active value so editing an inactive source never switches the selection.
            reloadSources(if (wasActive) updatedSource else _source.value)
            updatedSource
        }
    }

    override suspend fun updateSourceDisplayName(
        sourceId: String,
        displayName: String
    ): Result<XtreamSource> = runCatching {
        val existingSource = sourceStore.loadAll().firstOrNull { it.id == sourceId }
            ?: throw IllegalStateException("Saved source was not found.")
        val updatedSource = existingSource.copy(
            displayLabel = displayName.trim().ifBlank { existingSource.safeDisplayLabel },
            updatedAt = System.currentTimeMillis()
        )
        val wasActive = sourceStore.loadActiveSourceId() == updatedSource.id
        sourceStore.save(updatedSource, wasActive)
        reloadSources(if (wasActive) updatedSource else _source.value)
        updatedSource
    }

}

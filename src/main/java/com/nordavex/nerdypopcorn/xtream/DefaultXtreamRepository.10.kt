package com.nordavex.nerdypopcorn.xtream

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class DefaultXtreamRepository(
    val sourceStore: XtreamSourceStore,
    private val credentialStore: XtreamCredentialStore
) : XtreamRepository {
    val _source = MutableStateFlow<XtreamSource?>(null)
    private val source: StateFlow<XtreamSource?> = _source

    // Stores the normalized request headers on the saved source and its credentials, then reloads the sources.
    override suspend fun updateSourceRequestHeaders(sourceId: String, headers: String): Result<XtreamSource> {
        // Any failure, including a missing source or credentials, is returned as a failed Result
        // rather than thrown.
        return runCatching {
            val normalizedHeaders = headers.normalizeProviderRequestHeaders()
            val source = sourceStore.loadAll().firstOrNull { it.id == sourceId }
                ?: error("Saved source was not found.")
            val credentials = credentialStore.load(sourceId)
                ?: error("Saved credentials are unavailable for this source.")
            val updatedSource = source.copy(
                requestHeaders = normalizedHeaders,
                lastUpdated = System.currentTimeMillis()
            )
            val updatedCredentials = credentials.copy(requestHeaders = normalizedHeaders)
            // Read before saving so the active flag is preserved when the source is saved.
            val activeId = sourceStore.loadActiveSourceId()
            credentialStore.save(sourceId, updatedCredentials)
            if (activeId == sourceId) {
                // The active source also keeps an unkeyed credential copy, so it must carry the
                // new headers too or requests for the active source keep the old ones.
                credentialStore.save(updatedCredentials)
            }
            sourceStore.save(updatedSource, isActive = activeId == sourceId)
            // Only the edited source replaces the current one when it is active; otherwise the
            // current selection is kept as is.
            val currentSource = if (activeId == sourceId) updatedSource else _source.value
            reloadSources(currentSource)
            updatedSource
        }
    }

}

package com.nordavex.nerdypopcorn.xtream

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class DefaultXtreamRepository(
    val sourceStore: XtreamSourceStore,
    private val credentialStore: XtreamCredentialStore,
    val _source: MutableStateFlow<XtreamSource?>,
    private val source: StateFlow<XtreamSource?>,
) : XtreamRepository {
    /**
     * Fails with an exception wrapped in the Result when the source or its credentials are
     * missing, or when no content type is selected.
     */
    override suspend fun updateSourceUserAgent(
        sourceId: String,
        userAgent: String,
        selection: PlaylistContentSelection?,
    ): Result<XtreamSource> = runCatching {
        val normalizedUserAgent = normalizeProviderUserAgent(userAgent)
        val currentSource = sourceStore.loadAll().firstOrNull { it.id == sourceId }
            ?: error("Saved source was not found.")
        val currentCredentials = credentialStore.load(sourceId)
            ?: error("Saved credentials are unavailable for this source.")
        // A null selection keeps the source's saved content types.
        val effectiveSelection = selection ?: currentSource.contentSelection
        require(effectiveSelection.hasAny) { "Choose at least one content type." }

        val updatedSource = currentSource.copy(
            updatedAt = System.currentTimeMillis(),
            userAgent = normalizedUserAgent,
            contentSelection = effectiveSelection,
        )
        val activeSourceId = sourceStore.loadActiveSourceId()
        val updatedCredentials = currentCredentials.copy(
            userAgent = normalizedUserAgent,
            selection = effectiveSelection,
        )

        credentialStore.save(sourceId, updatedCredentials)
        if (activeSourceId == sourceId) {
            // The active source's credentials are also saved under the unkeyed slot, so both
            // copies stay in step with the per-source entry.
            credentialStore.save(updatedCredentials)
        }
        // The flag keeps this source active only when it already was.
        sourceStore.save(updatedSource, activeSourceId == sourceId)
        // Reload with the updated source when it is the active one, otherwise keep the current selection.
        reloadSources(if (activeSourceId == sourceId) updatedSource else _source.value)

        updatedSource
    }
}

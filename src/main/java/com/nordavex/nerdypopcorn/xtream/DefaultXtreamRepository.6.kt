package com.nordavex.nerdypopcorn.xtream

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class DefaultXtreamRepository(
    private val client: XtreamClient,
    private val sourceStore: XtreamSourceStore,
    private val credentialStore: XtreamCredentialStore,
) : XtreamRepository {
    private val _source = MutableStateFlow<XtreamSource?>(null)
    override val source: StateFlow<XtreamSource?> = _source.asStateFlow()

    private val _sources = MutableStateFlow<List<XtreamSource>>(emptyList())

    private val _activePlaylistIds = MutableStateFlow<Set<String>>(emptySet())

    private val _multiPlaylistEnabled = MutableStateFlow(false)

    override suspend fun setPlaylistActive(playlistId: String, active: Boolean): Result<Set<String>> =
        runCatching {
            check(_multiPlaylistEnabled.value) { "Turn on Multiple playlists first." }
            require(_sources.value.any { it.id == playlistId }) { "Saved playlist was not found." }
            val primaryId = _source.value?.id
            // Deactivating the primary is refused; activating it, or changing any other playlist,
            // is allowed. With no primary, every id passes.
            require(active || playlistId != primaryId) { "The primary playlist must stay active." }

            // Starts from the ids configured for the enabled runtime rather than the live
            // _activePlaylistIds, so the change is applied to the persisted selection.
            val activeIds = configuredIdsForEnabledRuntime().toMutableSet()
            if (active) activeIds += playlistId else activeIds -= playlistId
            // The primary playlist is always re-added, so it stays in the persisted set even when
            // it was missing from the configured ids.
            primaryId?.let { activeIds += it }
            persistConfiguredPlaylistIds(activeIds)
            // Persisting alone does not refresh _activePlaylistIds; this sync must run before its
            // value is returned.
            synchronizeActivePlaylistIds(_source.value)
            _activePlaylistIds.value
        }

    override suspend fun updateSource(sourceId: String, credentials: XtreamCredentials): Result<XtreamSource> {
        val cleaned = credentials.sanitized()
        val existing = sourceStore.loadAll().firstOrNull { it.id == sourceId }
        if (cleaned.sourceType == PlaylistSourceType.M3u) {
            // Either the stored active id or the in-memory source counts as primary, so a source
            // not yet persisted as active keeps its primary role.
            val wasPrimary = sourceStore.loadActiveSourceId() == sourceId || _source.value?.id == sourceId
            return saveM3uSource(cleaned, existing, sourceId, wasPrimary)
        }
        // The authentication result itself is returned; the stored copy is only persisted.
        val validated = client.authenticate(cleaned).onFailure { error ->
            existing?.let { storeSourceValidationFailure(it, error, "update_source") }
        }.onSuccess { source ->
            val activeSourceId = sourceStore.loadActiveSourceId()
            validatedForStorage(source, existing, sourceId, cleaned.contentSelection).also { storedSource ->
                val make = activeSourceId == sourceId || _source.value?.id == sourceId
                sourceStore.save(storedSource, make)
                val storedCredentials = cleaned.copy(
                    serverUrl = storedSource.serverUrl,
                    liveStreamFormat = storedSource.liveStreamFormat,
                    contentSelection = storedSource.contentSelection,
                )
                credentialStore.save(storedSource.id, storedCredentials)
                // Saved once per source id and once without an id, so both lookups see the
                // normalized server URL, format and selection.
                credentialStore.save(storedCredentials)
                reloadSources(if (make) storedSource else _source.value)
            }
        }
        return validated
    }
}

package com.nordavex.nerdypopcorn.xtream

import com.nordavex.nerdypopcorn.multiplaylist.sanitizedConfiguredPlaylistIds
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * Keeps the active source, all sources and the configured playlist ids in state flows.
 */
class DefaultXtreamRepository(
    private val sourceStore: XtreamSourceStore,
    private val credentialStore: XtreamCredentialStore,
    private val playlistRequests: PlaylistRequestStore,
    private val multiPlaylistMerger: MultiPlaylistMerger = MultiPlaylistMerger(),
) : XtreamRepository {
    private val _source = MutableStateFlow<XtreamSource?>(null)
    override val source: StateFlow<XtreamSource?> = _source
    private val _sources = MutableStateFlow<List<XtreamSource>>(emptyList())
    private val _configuredActivePlaylistIds = MutableStateFlow<Set<String>>(emptySet())
    override val activePlaylistIds: StateFlow<Set<String>> = _configuredActivePlaylistIds

    override suspend fun restoreActivePlaylistIds(ids: Set<String>): Result<Set<String>> {
        return runCatching {
            val validIds = _sources.value.map { it.id }
            // Ids are checked against the sources already loaded, so ids restored before the
            // sources are loaded can be dropped.
            val sanitized = sanitizedConfiguredPlaylistIds(
                validSourceIds = validIds,
                configuredIds = ids,
                activeSourceId = _source.value?.id,
            )
            persistConfiguredPlaylistIds(sanitized)
            synchronizeActivePlaylistIds(source = _source.value)
            // Returns the ids as they stand after synchronization, which may differ from the
            // sanitized set that was persisted.
            _configuredActivePlaylistIds.value
        }
    }

    internal suspend fun restoreSourceSnapshot(
        source: XtreamSource,
        credentials: XtreamCredentials,
        makeActive: Boolean,
    ): Result<XtreamSource> = runCatching {
        val sanitizedCredentials = credentials.sanitized()
        sourceStore.save(source = source, makeActive = makeActive)
        credentialStore.save(sourceId = source.id, credentials = sanitizedCredentials)
        if (makeActive) {
            // Active credentials are stored a second time without a source id, in addition to the
            // per-source copy written above.
            credentialStore.save(credentials = sanitizedCredentials)
        }
        // Reload keeps the current active source when the snapshot is not made active, so
        // restoring a backup does not switch playlists.
        reloadSources(if (makeActive) source else _source.value)
        source
    }

    override suspend fun savedSourcesSnapshot(): List<XtreamSource> = sourceStore.loadAll()

    override suspend fun selectSource(sourceId: String): Result<XtreamSource> = runCatching {
        val source = sourceStore.loadAll().find { it.id == sourceId }
            ?: throw IllegalStateException("Saved source was not found.")
        sourceStore.setActiveSourceId(sourceId)
        // The lookup result is discarded, so this only checks that credentials exist; a missing
        // entry fails the call after the active id has already been written at 54.
        credentialStore.load(sourceId)
            ?: throw IllegalStateException("Saved credentials are unavailable for this source.")
        reloadSources(source)
        source
    }

}

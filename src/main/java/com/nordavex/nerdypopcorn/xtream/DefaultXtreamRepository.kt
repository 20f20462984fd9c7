package com.nordavex.nerdypopcorn.xtream

import android.util.Log
import com.nordavex.nerdypopcorn.multiplaylist.resolvedActivePlaylistIds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

class DefaultXtreamRepository(
    private val client: XtreamClient,
    internal val sourceStore: XtreamSourceStore,
    private val credentialStore: XtreamCredentialStore,
    private val multiPlaylistRuntimeEnabled: Flow<Boolean>
) : XtreamRepository {
    /**
     * SupervisorJob keeps one failed child coroutine from cancelling the rest of this scope.
     */
    private val repositoryScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    internal val _source = MutableStateFlow<XtreamSource?>(null)
    override val source: StateFlow<XtreamSource?> = _source.asStateFlow()
    internal val _sources = MutableStateFlow<List<XtreamSource>>(emptyList())
    override val sources: StateFlow<List<XtreamSource>> = _sources.asStateFlow()
    internal val _sourceLoaded = MutableStateFlow(false)
    override val sourceLoaded: StateFlow<Boolean> = _sourceLoaded.asStateFlow()
    internal val _activePlaylistIds = MutableStateFlow<Set<String>>(emptySet())
    override val activePlaylistIds: StateFlow<Set<String>> = _activePlaylistIds.asStateFlow()
    internal val _multiPlaylistEnabled = MutableStateFlow(false)
    override val multiPlaylistEnabled: StateFlow<Boolean> = _multiPlaylistEnabled.asStateFlow()
    internal val _configuredActivePlaylistIds = MutableStateFlow<Set<String>>(emptySet())
    internal val configuredActivePlaylistIds: StateFlow<Set<String>> =
        _configuredActivePlaylistIds.asStateFlow()
    init {
        repositoryScope.launch {
            // Takes the first setting value before loading sources; later changes arrive through
            // the collector started below.
            _multiPlaylistEnabled.value = multiPlaylistRuntimeEnabled.first()
            // A failing store falls back to an empty list and a log entry, so startup still
            // completes and sourceLoaded becomes true.
            _sources.value = runCatching { sourceStore.loadAll() }
                .onFailure { throwable ->
                    Log.w("XtreamRepository", "Unable to load saved sources.", throwable)
                }
                .getOrDefault(emptyList())
            // A failed load of the primary source is treated the same as having no primary source.
            _source.value = runCatching { sourceStore.load() }.getOrNull()
            _configuredActivePlaylistIds.value = sourceStore.loadActivePlaylistIds()
            synchronizeActivePlaylistIds(_source.value)
            // Set only after sources, primary source and active IDs are populated, so observers
            // that wait on this flag never see the empty initial values.
            _sourceLoaded.value = true
            // Keep reacting to runtime changes of the multi-playlist setting.
            multiPlaylistRuntimeEnabled.distinctUntilChanged()
                .collect(DefaultXtreamRepositoryClosure1x2(this@DefaultXtreamRepository))
        }
    }

    private suspend fun configuredIdsForEnabledRuntime(): Set<String> {
        val knownIds = _sources.value.map(XtreamSource::id)
        val resolved = resolvedActivePlaylistIds(
            true,
            knownIds,
            _source.value?.id,
            _configuredActivePlaylistIds.value
        )
        // Persists only when resolution changed the configured set, so calling this repeatedly
        // leaves storage alone.
        if (resolved != _configuredActivePlaylistIds.value) {
            persistConfiguredPlaylistIds(resolved)
        }
        return resolved
    }

    private suspend fun persistConfiguredPlaylistIds(ids: Set<String>) {
        // Blank IDs are dropped, and LinkedHashSet keeps the order in which the resolved IDs
        // arrived.
        val normalized = ids.filterTo(LinkedHashSet(), String::isNotBlank)
        _configuredActivePlaylistIds.value = normalized
        // Writes only when the stored set differs, avoiding a redundant save when the value is
        // unchanged.
        if (sourceStore.loadActivePlaylistIds() != normalized) {
            sourceStore.saveActivePlaylistIds(normalized)
        }
    }

    private suspend fun reloadSources(primaryOverride: XtreamSource?) {
        _sources.value = sourceStore.loadAll()
        // An explicit override takes precedence over whatever the store reports as primary.
        _source.value = primaryOverride ?: sourceStore.load()
        synchronizeActivePlaylistIds(_source.value)
    }
}

package com.nordavex.nerdypopcorn.data

import com.nordavex.nerdypopcorn.multiplaylist.data.SequentialPlaylistRefresh
import com.nordavex.nerdypopcorn.multiplaylist.domain.QualifiedCategoryKey
import com.nordavex.nerdypopcorn.xtream.XtreamRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

// Refreshes live TV from a single source or from several playlists, and publishes
// the load state.
internal class DefaultLiveTvRepository(
    internal val xtreamRepository: XtreamRepository,
    private val providerSyncCoordinator: ProviderSyncCoordinator = ProviderSyncCoordinator()
) : LiveTvRepository {

    private var multiPlaylistProjectionDirty = false
    private val _loadState = MutableStateFlow(LiveTvLoadState())
    private val multiPlaylistCatalogMutex = Mutex()
    private val sequentialPlaylistRefresh = SequentialPlaylistRefresh()

    private suspend fun refreshInternal(categoryId: String?) {
        if (isMultiPlaylistEnabled()) {
            refreshMultiPlaylistInternal(categoryId)
            return
        }
        // Nothing is published until sources have loaded, so the state keeps its current value
        // rather than showing a missing-source error.
        if (!xtreamRepository.sourceLoaded.value) {
            return
        }
        val source = xtreamRepository.source.value
        val credentials = xtreamRepository.loadSavedCredentials()
        if (source == null) {
            _loadState.value = LiveTvLoadState(errorMessage = "Connect a source before loading Live TV.")
            return
        }
        // With Live TV deselected, the state is reset to idle and only the cached catalog is
        // loaded, so no credentials are needed.
        if (!source.contentSelection.liveTv) {
            _loadState.value = LiveTvLoadState()
            loadSingleSourceCache(source)
            return
        }
        if (credentials == null) {
            _loadState.value = LiveTvLoadState(errorMessage = "Saved source credentials are unavailable. Reconnect the source.")
            return
        }

        _loadState.value = LiveTvLoadState(isLoading = true)
        // The refresh runs under the provider sync for this source id, tagged "live_refresh".
        providerSyncCoordinator.withProviderSync(source.id, "live_refresh") {
            refreshSourceInternal(
                source,
                credentials,
                categoryId
            )
        }
    }
    private suspend fun refreshMultiPlaylistInternal(requestedCategoryKey: String?, requestedSourceId: String? = null) {
        if (!xtreamRepository.sourceLoaded.value) return
        val requestedCategory = requestedCategoryKey?.let { QualifiedCategoryKey.decodeOrNull(it) }
        val activeIds = xtreamRepository.activePlaylistIds.value
        val targets = xtreamRepository.sources.value.filter {
            // A source is refreshed only if it is active and has Live TV selected. When a source
            // id or qualified category key is given, it must also match that source.
            it.id in activeIds && it.contentSelection.liveTv && (requestedSourceId == null || it.id == requestedSourceId) && (requestedCategory == null || it.id == requestedCategory.sourceId)
        }
        if (targets.isEmpty()) {
            _loadState.value = LiveTvLoadState()
            return
        }
        _loadState.value = LiveTvLoadState(isLoading = true)
        val failures = mutableListOf<String>()
        sequentialPlaylistRefresh.run(targets, "multi_live_refresh") { source ->
            val credentials = xtreamRepository.loadSavedCredentials(source.id)
            if (credentials == null) {
                failures += "${source.safeDisplayLabel}: saved credentials are unavailable"
                return@run
            }
            // A decodable qualified key supplies the per-source category id. Otherwise the raw key
            // is passed through, except the catch-up marker, which becomes null.
            refreshSourceInternal(source, credentials, requestedCategory?.categoryId ?: requestedCategoryKey.takeUnless { it == "__nerdy_catchup__" }, false)
            // Each refresh overwrites the shared load state, so its error message is read right
            // after refreshSourceInternal returns, before the next source's refresh can replace
            // it.
            _loadState.value.errorMessage?.takeIf(String::isNotBlank)?.let { failures += "${source.safeDisplayLabel}: $it" }
        }
        // Publish the merged catalog once, after every source has been refreshed.
        multiPlaylistCatalogMutex.withLock {
            // The merged projection is rebuilt only when a source refresh marked it dirty, so an
            // unchanged catalog is not republished.
            if (multiPlaylistProjectionDirty) {
                publishMultiPlaylistProjectionLocked(targetSourcesInActiveOrder())
            }
        }
        // Errors from all sources are joined with "; ". If there were none, errorMessage is null.
        _loadState.value = LiveTvLoadState(isLoading = false, errorMessage = failures.takeIf(List<String>::isNotEmpty)?.joinToString("; "))
    }

}

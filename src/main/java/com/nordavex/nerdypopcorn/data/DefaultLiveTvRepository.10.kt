package com.nordavex.nerdypopcorn.data

import android.util.Log
import com.nordavex.nerdypopcorn.multiplaylist.data.MultiPlaylistSourceCatalog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

class DefaultLiveTvRepository private constructor(
    internal val cacheStore: LiveTvCacheStore,
    private val repositoryScope: CoroutineScope
) : LiveTvRepository {

    internal val categories = MutableStateFlow<List<LiveCategory>>(emptyList())
    internal val channels = MutableStateFlow<List<LiveChannel>>(emptyList())
    internal val allChannels = MutableStateFlow<List<LiveChannel>>(emptyList())
    private val multiPlaylistLoadMutex = Mutex()
    private val multiPlaylistCatalogMutex = Mutex()
    private val multiPlaylistCatalogsBySourceId = LinkedHashMap<String, MultiPlaylistSourceCatalog>()
    private val playlistCategorySections =
        MutableStateFlow<List<PlaylistCategorySection>>(emptyList())
    private val refreshMutex = Mutex()

    private var activeRefreshJob: Job? = null
    private var activeRefreshCategoryId: String? = null
    private var publishedMultiPlaylistSourceOrder: List<String> = emptyList()
    private var publishedMultiPlaylistVisibleCategoryId: String? = null
    private var multiPlaylistVisibleCategoryId: String? = null
    private var multiPlaylistProjectionDirty = false

    override suspend fun refresh(selectedCategoryId: String?) {
        // Wait for (or join) any refresh that is already running before starting a new one.
        while (true) {
            val pending = refreshMutex.withLock {
                val job = activeRefreshJob
                if (job?.isActive == true) {
                    Pair(activeRefreshCategoryId, job)
                } else {
                    null
                }
            } ?: break
            val activeCategoryId = pending.first
            val job = pending.second
            // A refresh for the same category is joined and its result reused; a different
            // category waits for the running job to finish, then loops to check again.
            if (activeCategoryId == selectedCategoryId) {
                Log.i(
                    "NerdyLiveTvRepository",
                    "live_refresh_coalesced category=${selectedCategoryId ?: "all"}"
                )
                job.join()
                return
            }
            Log.i(
                "NerdyLiveTvRepository",
                "live_refresh_waiting activeCategory=${activeCategoryId ?: "all"} " +
                    "requestedCategory=${selectedCategoryId ?: "all"}"
            )
            job.join()
        }

        // The loop above only ends when no refresh is active, but another caller may start one
        // between that check and this lock, so an active job is reused instead of launching a
        // second refresh.
        val job = refreshMutex.withLock {
            activeRefreshJob?.takeIf { it.isActive } ?: repositoryScope.launch {
                refreshInternal(
                    providerLiveCategoryId(selectedCategoryId)
                    )
                }.also { startedJob ->
                    activeRefreshCategoryId = selectedCategoryId
                    activeRefreshJob = startedJob
                }
        }
        try {
            job.join()
            // The catch-up pseudo-category is reloaded from cache after the shared refresh
            // completes, since the refresh itself runs for the provider category mapped from it.
            if (selectedCategoryId == "__nerdy_catchup__") {
                loadCached(selectedCategoryId)
            }
        } finally {
            refreshMutex.withLock {
                // Only the caller whose job is still registered clears it, so a newer refresh
                // started by another caller is not forgotten. This runs even if the join is
                // cancelled.
                if (activeRefreshJob === job) {
                    activeRefreshJob = null
                    activeRefreshCategoryId = null
                }
            }
        }
    }

    override suspend fun refreshForSource(sourceId: String?, selectedCategoryId: String?) {
        if (!isMultiPlaylistEnabled()) {
            refresh(selectedCategoryId)
            return
        }
        refreshMultiPlaylistInternal(selectedCategoryId, sourceId)
    }

    override suspend fun releaseInactiveGuideCatalog() {
        if (!isMultiPlaylistEnabled()) return
        // The load mutex is taken before the catalog mutex; keeping this order everywhere avoids
        // deadlock between loading and releasing.
        multiPlaylistLoadMutex.withLock {
            multiPlaylistCatalogMutex.withLock {
                multiPlaylistCatalogsBySourceId.clear()
                publishedMultiPlaylistSourceOrder = emptyList()
                publishedMultiPlaylistVisibleCategoryId = null
                multiPlaylistVisibleCategoryId = null
                // Marks the projection as stale so the next multi-playlist load rebuilds it rather
                // than reusing the cleared published state.
                multiPlaylistProjectionDirty = true
            }
            channels.value = emptyList()
            allChannels.value = emptyList()
            // An empty keep-set asks the cache store to drop all in-memory data; category sections
            // stay so navigation still works.
            cacheStore.releaseMemoryExcept(emptySet())
            Log.i(
                "NerdyLiveTvRepository",
                "inactive_guide_catalog_released navigationSources=${
                    playlistCategorySections.value.size
                } categories=${categories.value.size}"
            )
        }
    }

    /**
     * Cache search runs on the IO dispatcher so callers on the main thread are not blocked.
     */
    override suspend fun searchCachedChannels(query: String, limit: Int): List<LiveChannel> =
        withContext(Dispatchers.IO) {
            cacheStore.search(query = query, limit = limit)
        }
}

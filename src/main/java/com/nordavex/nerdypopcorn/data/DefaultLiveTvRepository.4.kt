package com.nordavex.nerdypopcorn.data

import android.os.SystemClock
import com.nordavex.nerdypopcorn.domain.Channel
import com.nordavex.nerdypopcorn.domain.LiveCategory
import com.nordavex.nerdypopcorn.multiplaylist.data.MultiPlaylistCategorySection
import com.nordavex.nerdypopcorn.multiplaylist.data.MultiPlaylistSourceCatalog
import com.nordavex.nerdypopcorn.multiplaylist.data.buildMultiPlaylistCategorySections
import com.nordavex.nerdypopcorn.multiplaylist.data.flattenMultiPlaylistCategorySections
import com.nordavex.nerdypopcorn.xtream.XtreamSource
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class DefaultLiveTvRepository(
    private val cacheStore: LiveTvCacheStore,
) : LiveTvRepository {

    private val multiPlaylistCatalogsBySourceId = LinkedHashMap<String, MultiPlaylistSourceCatalog>()
    private val multiPlaylistNavigationCategoriesBySourceId = LinkedHashMap<String, List<LiveCategory>>()
    private val multiPlaylistCatalogMutex = Mutex()
    private val categories = MutableStateFlow<List<LiveCategory>>(emptyList())
    private val playlistCategorySections = MutableStateFlow<List<MultiPlaylistCategorySection>>(emptyList())
    private val channels = MutableStateFlow<List<Channel>>(emptyList())
    private val allChannels = MutableStateFlow<List<Channel>>(emptyList())
    private var multiPlaylistVisibleCategoryId: String? = null
    private var publishedMultiPlaylistVisibleCategoryId: String? = null
    private suspend fun loadMultiPlaylistNavigation(
        sources: List<XtreamSource>,
    ): Map<String, List<LiveCategory>> {
        val startedAt = SystemClock.elapsedRealtime()
        val activeSourceIds = sources.map { it.id }.toSet()
        // Snapshot taken under the lock so the map can be read safely after the lock is released.
        val cachedCategoriesBySourceId = multiPlaylistCatalogMutex.withLock {
            multiPlaylistNavigationCategoriesBySourceId
                .filterKeys { it in activeSourceIds }
                .mapValues { (_, value) -> value }
        }
        val missingSources = sources.filter { source -> source.id !in cachedCategoriesBySourceId }
        // Only sources without cached navigation hit the cache store, and this runs outside the
        // mutex so disk reads do not block other catalog access.
        val loadedCategoriesBySourceId = missingSources.associate { source ->
            var sourceCategories = cacheStore.loadCategories(source.id)
            // Sources with catch-up channels get a single synthetic Catch-Up category at the end.
            if (cacheStore.channelCount(source.id, "__nerdy_catchup__") > 0) {
                // Any stored Catch-Up entry is filtered out first so the synthetic one appears
                // exactly once, always last.
                sourceCategories = sourceCategories.filter { it.id != "__nerdy_catchup__" } +
                    LiveCategory("__nerdy_catchup__", "Catch-Up", -2147483598)
            }
            source.id to sourceCategories
        }
        val navigationBySourceId = multiPlaylistCatalogMutex.withLock {
            // Drops sources that are no longer active so navigation for removed playlists is not
            // kept or returned.
            multiPlaylistNavigationCategoriesBySourceId.keys.retainAll { it in activeSourceIds }
            multiPlaylistNavigationCategoriesBySourceId.putAll(loadedCategoriesBySourceId)
            // A full catalog already loaded for a source takes precedence over the category-only
            // navigation read from the cache store.
            sources.forEach { source ->
                multiPlaylistCatalogsBySourceId[source.id]?.let { catalog ->
                    multiPlaylistNavigationCategoriesBySourceId[source.id] = catalog.categories
                }
            }
            // Every requested source gets an entry, empty when nothing is known, and the result
            // keeps the order of sources.
            sources.associate { source ->
                source.id to (multiPlaylistNavigationCategoriesBySourceId[source.id] ?: emptyList())
            }
        }
        // Sections are built from categories only; channels stay empty at this stage.
        playlistCategorySections.value = buildMultiPlaylistCategorySections(
            sources.map { source ->
                MultiPlaylistSourceCatalog(
                    source = source,
                    categories = navigationBySourceId[source.id].orEmpty(),
                    channels = emptyList(),
                )
            },
        )
        categories.value = flattenMultiPlaylistCategorySections(playlistCategorySections.value)
        DataUtils.logInfoWithLong(
            SystemClock.elapsedRealtime() - startedAt,
            "NerdyLiveTvRepository",
            "multi_playlist_navigation_ready sources=${playlistCategorySections.value.size} categories=${categories.value.size} elapsedMs="
        )
        return navigationBySourceId
    }
    private suspend fun loadSingleSourceCache(source: XtreamSource?) {
        // Single-source mode clears any multi-playlist selection and sections so stale state from
        // an earlier multi-playlist load is not shown.
        multiPlaylistVisibleCategoryId = null
        publishedMultiPlaylistVisibleCategoryId = null
        playlistCategorySections.value = emptyList()
        // With no source or live TV deselected, all published lists are emptied rather than left
        // holding the previous source.
        if (source == null || !source.contentSelection.liveTv) {
            categories.value = emptyList()
            channels.value = emptyList()
            allChannels.value = emptyList()
            return
        }
        val cached = cacheStore.loadCatalog(source.id)
        val visibleCategories = cached.categories
        val visibleChannels = uniqueM3uChannels(source, cached.channels)
        // Identity check rather than equality: the catalog is saved back only when
        // uniqueM3uChannels returned a different list instance, so an unchanged catalog is never
        // rewritten.
        if (visibleChannels !== cached.channels) {
            cacheStore.saveCatalog(source.id, cached.copy(channels = visibleChannels))
        }
        categories.value = visibleCategories
        allChannels.value = visibleChannels
        channels.value = visibleChannels
    }
}

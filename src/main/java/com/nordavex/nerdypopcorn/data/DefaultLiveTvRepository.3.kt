package com.nordavex.nerdypopcorn.data

import android.content.Context
import android.os.SystemClock
import android.util.Log
import com.nordavex.nerdypopcorn.multiplaylist.data.MultiPlaylistSourceCatalog
import com.nordavex.nerdypopcorn.xtream.XtreamSource
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class DefaultLiveTvRepository(
    context: Context,
) : LiveTvRepository {
    private var multiPlaylistProjectionDirty: Boolean = false
    private var multiPlaylistVisibleCategoryId: String? = null
    private var publishedMultiPlaylistVisibleCategoryId: String? = null
    private val cacheStore = LiveTvCacheStore(context.applicationContext)
    private val multiPlaylistLoadMutex = Mutex()
    private val multiPlaylistCatalogMutex = Mutex()
    private val multiPlaylistCatalogsBySourceId = LinkedHashMap<String, MultiPlaylistSourceCatalog>()
    private var publishedMultiPlaylistSourceOrder: List<String> = emptyList()

    // Reads cached catalogs for the selected live TV sources that are not in memory yet,
    // saves those whose channels changed, updates the in-memory catalog map, and
    // republishes the projection when the catalogs, source order or visible category changed.
    suspend fun loadMultiPlaylistCatalogs(
        sources: List<XtreamSource>,
        selectedSourceIds: Set<String>,
    ) {
        multiPlaylistLoadMutex.withLock {
            // A source counts as selected only if its id is chosen and live TV is enabled in its
            // content selection.
            val selectedSources = sources.filter { source ->
                source.id in selectedSourceIds && source.contentSelection.liveTv
            }
            // Only the key snapshot is taken under the catalog lock, so disk reads below run
            // without holding it; the outer load mutex keeps two loads from racing on the same
            // sources.
            val cachedSourceIds = multiPlaylistCatalogMutex.withLock {
                multiPlaylistCatalogsBySourceId.keys.toSet()
            }
            val loadStartedAtMs = SystemClock.elapsedRealtime()
            // Sources already in memory are not reread from cache; their metadata is refreshed
            // further down instead.
            val sourcesToRefresh = selectedSources.filter { source -> source.id !in cachedSourceIds }
            // Navigation is loaded for every selected source, not just the refreshed ones, though
            // only refreshed sources use it here.
            val navigationBySourceId = loadMultiPlaylistNavigation(
                sources = selectedSources,
            )
            val catalogs = sourcesToRefresh.map { source ->
                val sourceLoadStartedAtMs = SystemClock.elapsedRealtime()
                val categories = navigationBySourceId[source.id].orEmpty()
                val channels = cacheStore.loadCatalog(source.id)
                    .let { catalog ->
                        val uniqueChannels = uniqueM3uChannels(source, catalog)
                        // Identity comparison: a different instance means uniqueM3uChannels
                        // dropped duplicates, so the cache file is rewritten with the deduplicated
                        // list; an unchanged catalog skips the write.
                        if (uniqueChannels !== catalog) {
                            cacheStore.saveCatalog(source.id, LiveTvCatalogSnapshot(categories, uniqueChannels))
                        }
                        uniqueChannels
                    }
                val sourceCatalog = MultiPlaylistSourceCatalog(
                    source = source,
                    categories = categories,
                    channels = channels,
                )
                Log.i(
                    "NerdyLiveTvRepository",
                    "multi_playlist_cache_loaded source=${source.id} categories=${categories.size} channels=${channels.size} elapsedMs=${SystemClock.elapsedRealtime() - sourceLoadStartedAtMs}",
                )
                sourceCatalog
            }
            Log.i(
                "NerdyLiveTvRepository",
                "multi_playlist_caches_loaded sources=${catalogs.size} elapsedMs=${SystemClock.elapsedRealtime() - loadStartedAtMs}",
            )
            multiPlaylistCatalogMutex.withLock {
                var hasProjectionChanges = catalogs.isNotEmpty()
                val selectedSourceIdSet = selectedSources.map { source -> source.id }.toHashSet()
                val removedSourceIds = multiPlaylistCatalogsBySourceId.keys - selectedSourceIdSet
                if (removedSourceIds.isNotEmpty()) {
                    removedSourceIds.forEach(multiPlaylistCatalogsBySourceId::remove)
                    hasProjectionChanges = true
                }
                // Cache memory for deselected sources is released even when nothing else changed.
                cacheStore.releaseMemoryExcept(selectedSourceIdSet)
                catalogs.forEach { catalog -> multiPlaylistCatalogsBySourceId[catalog.source.id] = catalog }
                selectedSources.forEach { source ->
                    val current = multiPlaylistCatalogsBySourceId[source.id] ?: return@forEach
                    // A kept catalog whose source settings changed gets the new source object
                    // while its channels stay as loaded.
                    if (current.source != source) {
                        multiPlaylistCatalogsBySourceId[source.id] = current.copy(source = source)
                        hasProjectionChanges = true
                    }
                }
                // The publish order follows the order of the sources argument, not the order of
                // the catalog map.
                val sourceOrder = selectedSources.map { source -> source.id }
                // A reorder or a new visible category alone is enough to republish, even with no
                // catalog added or removed.
                if (
                    hasProjectionChanges ||
                    sourceOrder != publishedMultiPlaylistSourceOrder ||
                    multiPlaylistVisibleCategoryId != publishedMultiPlaylistVisibleCategoryId
                ) {
                    // The dirty flag is only ever raised here, never cleared, so a pending change
                    // survives a publish triggered solely by a new visible category.
                    multiPlaylistProjectionDirty = multiPlaylistProjectionDirty || hasProjectionChanges || sourceOrder != publishedMultiPlaylistSourceOrder
                    publishMultiPlaylistProjectionLocked(sourceOrder)
                }
            }
        }
    }

}

package com.nordavex.nerdypopcorn.multiplaylist.data

import android.util.Log
import com.nordavex.nerdypopcorn.data.VodHomeRows
import com.nordavex.nerdypopcorn.data.VodRepository
import com.nordavex.nerdypopcorn.domain.MovieSummary
import com.nordavex.nerdypopcorn.domain.SeriesSummary
import com.nordavex.nerdypopcorn.domain.VodCatalogItem
import com.nordavex.nerdypopcorn.domain.VodCatalogSort
import com.nordavex.nerdypopcorn.domain.VodContentType
import com.nordavex.nerdypopcorn.util.compareVodCatalogSortKeys
import com.nordavex.nerdypopcorn.xtream.PlaylistContentType
import com.nordavex.nerdypopcorn.xtream.XtreamRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

class MultiPlaylistVodRepository(
    private val xtreamRepository: XtreamRepository,
    private val delegate: VodRepository,
    private val favoritesState: MultiPlaylistVodFavoritesState,
) : VodRepository, MultiPlaylistVodCatalogState {
    @Volatile
    private var browseRowsReleasedForPlayback = false
    private val projectionMutex = Mutex()
    private val mutableMovieItemCountsByCategory = MutableStateFlow<Map<String, Int>>(emptyMap())
    private val mutableSeriesItemCountsByCategory = MutableStateFlow<Map<String, Int>>(emptyMap())
    private val mutableHomeState = MutableStateFlow(MultiPlaylistVodHomeState())
    private val requestedHomeContentType = MutableStateFlow<VodContentType?>(null)
    private val movieHomeRowsCache = LinkedHashMap<HomeRowsCacheKey, VodHomeRows<MovieSummary>>()
    private val seriesHomeRowsCache = LinkedHashMap<HomeRowsCacheKey, VodHomeRows<SeriesSummary>>()

    private suspend fun refreshActiveSourcesSequentially(
        sourceId: String?,
        operation: String,
        contentType: PlaylistContentType,
        refreshSource: suspend (String) -> Unit,
    ) {
        // Both values are read once, so a change to the active playlists during the loop does not
        // change which sources are refreshed.
        val activeSourceIds = xtreamRepository.activePlaylistIds.value
        val targets = xtreamRepository.sources.value.filter { source ->
            source.id in activeSourceIds &&
                source.contentSelection.includes(contentType) &&
                (sourceId.isNullOrBlank() || sourceId == source.id)
        }
        if (targets.isEmpty()) {
            Log.w("MultiPlaylistVod", "multi_playlist_vod_refresh_skipped operation=$operation reason=no_active_sources")
            return
        }

        Log.i(
            "MultiPlaylistVod",
            "multi_playlist_vod_refresh_start operation=$operation sources=${targets.size} " +
                "requestedSource=${sourceId.orEmpty().ifBlank { "all" }}",
        )
        // Sources are refreshed one after another and each refresh is awaited; an exception from
        // refreshSource stops the loop, so later sources are skipped and no completion line is
        // logged.
        targets.forEachIndexed { index, source ->
            val attempt = index + 1
            Log.i(
                "MultiPlaylistVod",
                "multi_playlist_vod_refresh_source_start operation=$operation sourceId=${source.id} index=$attempt/${targets.size}",
            )
            refreshSource(source.id)
            Log.i(
                "MultiPlaylistVod",
                "multi_playlist_vod_refresh_source_complete operation=$operation sourceId=${source.id} index=$attempt/${targets.size}",
            )
        }
        Log.i("MultiPlaylistVod", "multi_playlist_vod_refresh_complete operation=$operation sources=${targets.size}")
    }

    private fun refreshFavoriteCounts() {
        // A ready home snapshot holds its own count maps, so the favorite counts are patched into
        // that snapshot; writing only the standalone flows would leave the visible rows stale.
        val snapshotState = mutableHomeState.value.takeIf { it.isReady }
        if (snapshotState != null) {
            val movies = snapshotState.movies
            val series = snapshotState.series
            publishHomeState(
                snapshotState.copy(
                    movies = movies.copy(
                        itemCountsByCategory =
                            movies.itemCountsByCategory + (
                                "__multi_playlist_favorite_movies__" to
                                    favoritesState.combinedFavoriteMovies.value.size
                            ),
                    ),
                    series = series.copy(
                        itemCountsByCategory =
                            series.itemCountsByCategory + (
                                "__multi_playlist_favorite_series__" to
                                    favoritesState.combinedFavoriteSeries.value.size
                            ),
                    ),
                ),
            )
            return
        }

        // Home state not ready yet: update the standalone count flows instead.
        mutableMovieItemCountsByCategory.value =
            mutableMovieItemCountsByCategory.value
                .toMutableMap()
                .also { counts -> counts["__multi_playlist_favorite_movies__"] = favoritesState.combinedFavoriteMovies.value.size }

        // The map is copied before the write, so collectors of the flow always see a new instance
        // and never a map that changes under them.
        mutableSeriesItemCountsByCategory.value =
            mutableSeriesItemCountsByCategory.value
                .toMutableMap()
                .also { counts -> counts["__multi_playlist_favorite_series__"] = favoritesState.combinedFavoriteSeries.value.size }
    }

    private suspend fun refreshProjection(
        sourceId: String?,
        rowSort: VodCatalogSort = VodCatalogSort.ProviderOrder,
        itemSort: VodCatalogSort = VodCatalogSort.ProviderOrder,
        contentTypeFilter: VodContentType? = null,
        explicitCleanCacheRefresh: Boolean = false,
    ) {
        // The projection is built on the Default dispatcher so the sorting and merging stay off
        // the caller's thread.
        withContext(Dispatchers.Default) {
            refreshProjectionLocked(sourceId, rowSort, itemSort, contentTypeFilter, explicitCleanCacheRefresh)
        }
    }

    private suspend fun refreshProjectionAfterEnrichment(contentType: VodContentType) {
        // The cache for this content type is cleared under the projection lock so the refresh
        // below cannot reuse rows built before enrichment. The lock is released first because
        // refreshProjection takes its own path to the locked work.
        projectionMutex.withLock {
            when (contentType) {
                VodContentType.Movie -> movieHomeRowsCache.clear()
                VodContentType.Series -> seriesHomeRowsCache.clear()
            }
        }
        refreshProjection(sourceId = "manual_enrichment", contentTypeFilter = contentType)
    }

    private suspend fun requestHomeProjection(contentType: VodContentType) {
        // Resetting the playback flag and recording the requested type under one lock keeps a
        // concurrent projection from seeing one change without the other.
        projectionMutex.withLock {
            browseRowsReleasedForPlayback = false
            requestedHomeContentType.value = contentType
        }
    }

    // Picks the head that sorts first; ties fall back to the source order.
    private fun <T : VodCatalogItem> selectNextAggregatePageHead(
        heads: List<AggregatePageHead<T>>,
        sort: VodCatalogSort,
    ): AggregatePageHead<T>? =
        heads.minWithOrNull { left, right -> compareAggregatePageHeads(sort, left, right) }

    private fun <T : VodCatalogItem> compareAggregatePageHeads(
        sort: VodCatalogSort,
        left: AggregatePageHead<T>,
        right: AggregatePageHead<T>,
    ): Int {
        // ProviderOrder makes every sort key compare equal, so the head from the earliest source
        // always wins and each source's own order is kept intact.
        val comparison = when (sort) {
            VodCatalogSort.ProviderOrder -> 0
            else -> compareVodCatalogSortKeys(left.sortKey, right.sortKey, sort)
        }
        if (comparison != 0) return comparison
        // The tie-break on sourceOrder keeps the merge deterministic: equal keys never flip
        // between sources across refreshes.
        return left.sourceOrder.compareTo(right.sourceOrder)
    }

    private fun selectedMovieRowsFallback(selectedCategoryId: String?, requestedCategoryId: String?): VodHomeRows<MovieSummary>? {
        // The fallback is used only when the selection already matches the request and the
        // delegate has movie categories; otherwise null tells the caller to build rows itself.
        if (selectedCategoryId != requestedCategoryId || delegate.movieCategories.value.isEmpty()) return null
        val categories = delegate.movieCategories.value
            .filter { category -> category.id != "__nerdy_all_movies__" }
            .ifEmpty { return null }
        return VodHomeRows(
            selectedCategoryId = selectedCategoryId,
            categoryContentType = VodContentType.Movie,
            categories = categories,
            itemsByCategory = delegate.movieItemsByCategory.value
                .filterKeys { key -> key != "__nerdy_all_movies__" },
            itemCountsByCategory = delegate.movieItemCountsByCategory.value,
        )
    }

    private fun selectedSeriesRowsFallback(selectedCategoryId: String?, requestedCategoryId: String?): VodHomeRows<SeriesSummary>? {
        if (selectedCategoryId != requestedCategoryId || delegate.seriesCategories.value.isEmpty()) return null
        val categories = delegate.seriesCategories.value
            .filter { category -> category.id != "__nerdy_all_series__" }
            .ifEmpty { return null }
        return VodHomeRows(
            selectedCategoryId = selectedCategoryId,
            categoryContentType = VodContentType.Series,
            categories = categories,
            itemsByCategory = delegate.seriesItemsByCategory.value
                .filterKeys { key -> key != "__nerdy_all_series__" },
            itemCountsByCategory = delegate.seriesItemCountsByCategory.value,
        )
    }

    /**
     * A missing source or a missing content selection both count as not included.
     */
    private fun selectedSourceIncludes(contentType: PlaylistContentType): Boolean =
        xtreamRepository.source.value?.contentSelection?.includes(contentType) == true

}

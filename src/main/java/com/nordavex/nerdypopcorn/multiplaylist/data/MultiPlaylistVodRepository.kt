package com.nordavex.nerdypopcorn.multiplaylist.data

import com.nordavex.nerdypopcorn.data.IndexedVodCatalogCacheStore
import com.nordavex.nerdypopcorn.data.SettingsRepository
import com.nordavex.nerdypopcorn.data.VodHomeRows
import com.nordavex.nerdypopcorn.data.VodRepository
import com.nordavex.nerdypopcorn.domain.MovieSummary
import com.nordavex.nerdypopcorn.domain.SeriesSummary
import com.nordavex.nerdypopcorn.domain.VodCatalogFilter
import com.nordavex.nerdypopcorn.domain.VodCatalogSort
import com.nordavex.nerdypopcorn.domain.VodContentType
import com.nordavex.nerdypopcorn.settings.AppSettings
import com.nordavex.nerdypopcorn.xtream.XtreamRepository
import java.util.LinkedHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.conflate

internal class MultiPlaylistVodRepository(
    internal val delegate: VodRepository,
    internal val xtreamRepository: XtreamRepository,
    internal val indexedCacheStore: IndexedVodCatalogCacheStore,
    internal val homeCacheStore: MultiPlaylistVodHomeCacheStore,
    internal val favoritesState: MultiPlaylistVodFavoritesState,
    private val settingsRepository: SettingsRepository,
) : VodRepository, MultiPlaylistVodCatalogState {
    @Volatile
    internal var latestSettings: AppSettings? = null
    @Volatile
    internal var browseRowsReleasedForPlayback = false
    internal val projectionMutex = kotlinx.coroutines.sync.Mutex()
    internal val pageMutex = kotlinx.coroutines.sync.Mutex()
    private val mutableMovieCategories = MutableStateFlow<List<VodCategory>>(emptyList())
    private val mutableSeriesCategories = MutableStateFlow<List<VodCategory>>(emptyList())
    private val mutableMovieItemsByCategory =
        MutableStateFlow<Map<VodCategory, List<MovieSummary>>>(emptyMap())
    private val mutableSeriesItemsByCategory =
        MutableStateFlow<Map<VodCategory, List<SeriesSummary>>>(emptyMap())
    private val mutableMovieItemCountsByCategory = MutableStateFlow<Map<String, Int>>(emptyMap())
    private val mutableSeriesItemCountsByCategory = MutableStateFlow<Map<String, Int>>(emptyMap())
    private val mutableSourceSections =
        MutableStateFlow<List<MultiPlaylistVodSourceSection>>(emptyList())
    internal val mutableHomeState = MutableStateFlow(MultiPlaylistVodHomeState())
    internal val requestedHomeContentType = MutableStateFlow<VodContentType?>(null)
    /**
     * With accessOrder = true, iteration runs from least to most recently used, so the first entry
     * is the eviction candidate. A get() also reorders the map, so even reads change its structure
     * and must not run concurrently.
     */
    internal val movieHomeRowsCache =
        LinkedHashMap<HomeRowsCacheKey, VodHomeRows<MovieSummary>>(
            HOME_ROWS_CACHE_INITIAL_CAPACITY,
            HOME_ROWS_CACHE_LOAD_FACTOR,
            /* accessOrder = */
            true,
        )
    internal val seriesHomeRowsCache =
        LinkedHashMap<HomeRowsCacheKey, VodHomeRows<SeriesSummary>>(
            HOME_ROWS_CACHE_INITIAL_CAPACITY,
            HOME_ROWS_CACHE_LOAD_FACTOR,
            /* accessOrder = */
            true,
        )
    /**
     * The initial capacity equals the per-content session cap of 4. With load factor 0.75 the
     * table may still resize once at the cap, which does not affect ordering.
     */
    internal val moviePageSessions =
        LinkedHashMap<AggregatePageSessionKey, AggregatePageSession<MovieSummary>>(
            MAX_AGGREGATE_PAGE_SESSIONS_PER_CONTENT,
            PAGE_SESSION_CACHE_LOAD_FACTOR,
            /* accessOrder = */
            true,
        )
    /**
     * This follows the same LRU rules as moviePageSessions, kept separately so movie and series
     * sessions never evict each other.
     */
    internal val seriesPageSessions =
        LinkedHashMap<AggregatePageSessionKey, AggregatePageSession<SeriesSummary>>(
            MAX_AGGREGATE_PAGE_SESSIONS_PER_CONTENT,
            PAGE_SESSION_CACHE_LOAD_FACTOR,
            /* accessOrder = */
            true,
        )

    override val movieCategories = mutableMovieCategories.asStateFlow()
    override val seriesCategories = mutableSeriesCategories.asStateFlow()
    override val movieItemsByCategory = mutableMovieItemsByCategory.asStateFlow()
    override val seriesItemsByCategory = mutableSeriesItemsByCategory.asStateFlow()
    override val movieItemCountsByCategory = mutableMovieItemCountsByCategory.asStateFlow()
    override val seriesItemCountsByCategory = mutableSeriesItemCountsByCategory.asStateFlow()

    override val sourceSections = mutableSourceSections.asStateFlow()
    override val homeState = mutableHomeState.asStateFlow()

    /**
     * SupervisorJob keeps one failing collector from cancelling the other three, and
     * Dispatchers.IO keeps catalog rebuilds off the caller's thread.
     */
    private val scope = CoroutineScope(
        SupervisorJob() + Dispatchers.IO,
    )

    /**
     * All four collectors start as soon as the repository is constructed, so the state flows fill
     * in asynchronously and begin empty.
     */
    init {
        scope.launch {
            settingsRepository.settings.collect(
                MultiPlaylistVodRepositoryClosure1x1(this@MultiPlaylistVodRepository),
            )
        }

        // conflate drops intermediate source, playlist or toggle changes, and collectLatest
        // cancels a rebuild still running when a newer combination arrives. Only the latest
        // active-source state is ever projected.
        scope.launch {
            combine(
                xtreamRepository.sources,
                xtreamRepository.activePlaylistIds,
                xtreamRepository.multiPlaylistEnabled,
                MultiPlaylistVodRepositoryActiveSourcesChangedClosure2x1(),
            )
                .conflate()
                .collectLatest(MultiPlaylistVodRepositoryClosure2x1(this@MultiPlaylistVodRepository))
        }

        // All four delegate catalog flows must emit at least once before combine produces
        // anything. After that, any single change re-runs the projection, and a stale run is
        // cancelled.
        scope.launch {
            combine(
                delegate.movieCategories,
                delegate.seriesCategories,
                delegate.movieItemsByCategory,
                delegate.seriesItemsByCategory,
                MultiPlaylistVodRepositorySelectedCatalogChangedClosure3x1(),
            )
                .conflate()
                .collectLatest(MultiPlaylistVodRepositoryClosure3x1(this@MultiPlaylistVodRepository))
        }

        // Plain collect, unlike the flows above, processes every favorites pair in order rather
        // than cancelling an unfinished one.
        scope.launch {
            combine(
                favoritesState.combinedFavoriteMovies,
                favoritesState.combinedFavoriteSeries,
                MultiPlaylistVodRepositoryClosure4x1(),
            )
                .collect(MultiPlaylistVodRepositoryClosure4x2(this@MultiPlaylistVodRepository))
        }
    }

    /**
     * The fixed id, label and fallback id identify the synthetic "All Movies" category. Sessions
     * are kept in moviePageSessions so repeated page requests for the same sort and filter can
     * reuse one session.
     */
    private suspend fun aggregateMoviePage(
        page: Int,
        pageSize: Int,
        sort: VodCatalogSort,
        filter: VodCatalogFilter,
    ) = aggregatePage(
        VodContentType.Movie,
        "__multi_playlist_all_movies__",
        "All Movies",
        "__nerdy_all_movies__",
        page,
        pageSize,
        sort,
        filter,
        moviePageSessions,
        MultiPlaylistVodRepositoryAggregateMoviePageClosure2(pageSize, this, sort, filter),
    )

    private companion object {
        const val HOME_PREVIEW_CATEGORY_LIMIT_PER_SOURCE = 24
        const val HOME_ROWS_CACHE_ENTRIES_PER_SOURCE = 2
        const val HOME_ROWS_CACHE_INITIAL_CAPACITY = 4
        const val HOME_ROWS_CACHE_LOAD_FACTOR = 0.75f
        const val HOME_ROW_LIMIT = 15
        const val MAX_AGGREGATE_PAGE_SESSIONS_PER_CONTENT = 4
        const val MAX_AGGREGATE_RENDERED_PAGES_PER_SESSION = 3
        const val MULTI_PLAYLIST_SOURCE_ID = "multi-playlist"
        const val PAGE_SESSION_CACHE_LOAD_FACTOR = 0.75f
        const val TAG = "MultiPlaylistVod"
    }
}

/*
 * Movies and TV shows of the selected playlist, published as state flows for the home rows. A
 * source change clears the published rows and restores the stored catalogue for the account's
 * cache key. loadMovies and loadSeries either answer from that store or stream the provider
 * catalogue into it and read the rows back, and they share one running job per type. Pages,
 * searches, details and playback addresses are then read from the store or fetched once per key.
 * Optional middleware work (metadata, related titles, trailers, subtitles) runs only when a
 * middleware client is configured, and catalogue enrichment runs in background batches that wait
 * for idle time.
 */
package com.nordavex.nerdypopcorn.data

import android.os.SystemClock
import android.util.Log
import com.nordavex.nerdypopcorn.domain.Channel
import com.nordavex.nerdypopcorn.domain.ContinueWatchingItem
import com.nordavex.nerdypopcorn.domain.Episode
import com.nordavex.nerdypopcorn.domain.MovieDetail
import com.nordavex.nerdypopcorn.domain.MovieSummary
import com.nordavex.nerdypopcorn.domain.OnlineSubtitleTrack
import com.nordavex.nerdypopcorn.domain.SeriesDetail
import com.nordavex.nerdypopcorn.domain.SeriesSummary
import com.nordavex.nerdypopcorn.domain.VOD_ALL_MOVIES_CATEGORY_ID
import com.nordavex.nerdypopcorn.domain.VOD_ALL_SERIES_CATEGORY_ID
import com.nordavex.nerdypopcorn.domain.VodCatalogFilter
import com.nordavex.nerdypopcorn.domain.VodCatalogItem
import com.nordavex.nerdypopcorn.domain.VodCatalogPage
import com.nordavex.nerdypopcorn.domain.VodCatalogSort
import com.nordavex.nerdypopcorn.domain.VodCategory
import com.nordavex.nerdypopcorn.domain.VodContentType
import com.nordavex.nerdypopcorn.domain.VodPlaybackMetadata
import com.nordavex.nerdypopcorn.domain.VodPlaybackProgress
import com.nordavex.nerdypopcorn.domain.VodSubtitleTrack
import com.nordavex.nerdypopcorn.domain.VodTrailerLookupResult
import com.nordavex.nerdypopcorn.domain.isVodAggregateCategoryId
import com.nordavex.nerdypopcorn.multiplaylist.data.projectForVodSource
import com.nordavex.nerdypopcorn.player.PlaybackRequest
import com.nordavex.nerdypopcorn.xtream.PlaylistSourceType
import com.nordavex.nerdypopcorn.xtream.StreamingXtreamClient
import com.nordavex.nerdypopcorn.xtream.XtreamCatalogReadProgress
import com.nordavex.nerdypopcorn.xtream.XtreamCatalogStreamSummary
import com.nordavex.nerdypopcorn.xtream.XtreamClient
import com.nordavex.nerdypopcorn.xtream.XtreamCredentials
import com.nordavex.nerdypopcorn.xtream.XtreamEndpointBuilder
import com.nordavex.nerdypopcorn.xtream.XtreamRepository
import com.nordavex.nerdypopcorn.xtream.XtreamSource
import com.nordavex.nerdypopcorn.xtream.providerRequestIdentity
import com.nordavex.nerdypopcorn.xtream.vodCacheKey
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

private const val TAG = "NerdyVodRepository"

/** Rows shown per category on the Movies and TV Shows home screens. */
private const val VOD_HOME_ROW_LIMIT = 15

/** Upper bound of provider items one catalog import reads. */
private const val VOD_CATALOG_SCAN_LIMIT = 250_000

/**
 * Caps how many on-screen titles fastMovieRelatedCandidates and fastSeriesRelatedCandidates
 * return.
 */
private const val VOD_RELATED_FAST_CANDIDATE_LIMIT = 60

/**
 * Movies and TV shows of the loaded playlist. The provider catalogue is streamed into the VOD
 * cache store, and the home rows, category pages and searches are read back from it; details are
 * fetched from the provider once and kept in the cache. Metadata, related titles, trailers and
 * subtitles come from the middleware when it is configured.
 */
class DefaultVodRepository(
    settings: XtreamRepository,
    client: XtreamClient,
    internal val cacheStore: SqliteVodCacheStore,
    m3uClient: M3uPlaylistClient? = null,
    middleware: VodMiddlewareClient? = null,
    private val workCoordinator: AppWorkCoordinator? = null,
    workBudget: CacheManager = CacheManager(),
    private val deviceProfile: DeviceCapabilityProfile = DeviceCapabilityProfile.Standard,
    private val providerSyncCoordinator: ProviderSyncCoordinator = ProviderSyncCoordinator(),
    private val downloadsMovieDescriptions: Boolean = false,
    private val directBrowseSummaryStore: BrowseDescriptionCache? = null,
    private val multiPlaylistEnabled: Boolean = true,
) : VodRepository {
    internal val xtreamRepository: XtreamRepository = settings
    internal val xtreamClient: XtreamClient = client
    /**
     * Non-null only when the injected client can also stream catalogues.
     */
    internal val streamingXtreamClient: StreamingXtreamClient? = client as? StreamingXtreamClient
    internal val m3uPlaylistClient: M3uPlaylistClient? = m3uClient
    internal val vodMiddlewareClient: VodMiddlewareClient? = middleware
    /**
     * Holds the in-memory series details and related lists; memory pressure and playback
     * preparation clear it.
     */
    internal val cacheManager: CacheManager = workBudget

    /**
     * One provider account as the VOD cache knows it: the catalogue is stored under cacheKey, which
     * follows the credentials rather than the playlist id.
     */
    data class VodSourceContext(
        val source: XtreamSource,
        val credentials: XtreamCredentials,
        val cacheKey: String,
    )

    /** Counts of one movie filter-metadata pass; stopped means the middleware refused more work. */
    internal data class MovieFilterMetadataPassResult(
        val received: Int,
        val written: Int,
        val queued: Int,
        val failed: Int,
        val stopped: Boolean,
    )

    /**
     * SupervisorJob keeps one failed load from cancelling the others or the source collector.
     */
    private val repositoryScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /**
     * A plain monitor that guards the load jobs and their sorts, the preload job, enrichmentJobs
     * and the clearing of the sort caches. Every block under it is non-suspending, so it is never
     * held across a suspension.
     */
    private val jobLock = Any()
    internal var movieLoadJob: Job? = null
    internal var seriesLoadJob: Job? = null
    /**
     * The sort each running load job was started with; loadVodHome compares it to decide whether a
     * new request can join that job.
     */
    private var movieLoadJobSort: VodCatalogSort? = null
    private var seriesLoadJobSort: VodCatalogSort? = null
    private var preloadJob: Job? = null

    private val mutableMovieCategories = MutableStateFlow<List<VodCategory>>(emptyList())
    private val mutableSeriesCategories = MutableStateFlow<List<VodCategory>>(emptyList())
    private val mutableMovieItemsByCategory = MutableStateFlow<Map<String, List<MovieSummary>>>(emptyMap())
    private val mutableSeriesItemsByCategory = MutableStateFlow<Map<String, List<SeriesSummary>>>(emptyMap())
    private val mutableMovieItemCounts = MutableStateFlow<Map<String, Int>>(emptyMap())
    private val mutableSeriesItemCounts = MutableStateFlow<Map<String, Int>>(emptyMap())
    private val mutableMovieLoadState = MutableStateFlow(VodLoadState())
    private val mutableSeriesLoadState = MutableStateFlow(VodLoadState())
    private val mutableMetadataEnrichmentProgress = MutableStateFlow(VodMetadataEnrichmentProgress())
    /**
     * The sort of the rows last published. refreshVod and the preload reuse it;
     * clearPublishedCatalog resets it to null, so the next refresh falls back to ProviderOrder.
     */
    private var loadedMovieSort: VodCatalogSort? = null
    private var loadedSeriesSort: VodCatalogSort? = null

    override val movieCategories: StateFlow<List<VodCategory>> = mutableMovieCategories.asStateFlow()
    override val seriesCategories: StateFlow<List<VodCategory>> = mutableSeriesCategories.asStateFlow()
    override val movieItemsByCategory: StateFlow<Map<String, List<MovieSummary>>> = mutableMovieItemsByCategory.asStateFlow()
    override val seriesItemsByCategory: StateFlow<Map<String, List<SeriesSummary>>> = mutableSeriesItemsByCategory.asStateFlow()
    override val movieItemCountsByCategory: StateFlow<Map<String, Int>> = mutableMovieItemCounts.asStateFlow()
    override val seriesItemCountsByCategory: StateFlow<Map<String, Int>> = mutableSeriesItemCounts.asStateFlow()
    override val movieLoadState: StateFlow<VodLoadState> = mutableMovieLoadState.asStateFlow()
    override val seriesLoadState: StateFlow<VodLoadState> = mutableSeriesLoadState.asStateFlow()
    override val metadataEnrichmentProgress: StateFlow<VodMetadataEnrichmentProgress> =
        mutableMetadataEnrichmentProgress.asStateFlow()

    /** Full category lists of the last home load, kept for cache writes of the same account. */
    internal var movieFullItemsByCategory: Map<String, List<MovieSummary>> = emptyMap()
    /**
     * Records which account's cacheKey the full movie lists above came from.
     */
    internal var movieFullItemsCacheKey: String? = null
    internal var seriesFullItemsByCategory: Map<String, List<SeriesSummary>> = emptyMap()
    internal var seriesFullItemsCacheKey: String? = null

    /**
     * One suspending lock for both in-flight maps, so checking for a flight and registering a new
     * one happen as one step.
     */
    internal val detailMutex = Mutex()
    /**
     * Keyed by "cacheKey:movieStreamId"; an entry is reused only while its Deferred is still
     * active.
     */
    internal val inFlightMovieDetails = mutableMapOf<String, Deferred<Result<MovieDetail>>>()
    internal val inFlightSeriesDetails = mutableMapOf<String, DetailPersistenceFlight<SeriesDetail>>()

    private val movieSortCache = DefaultVodRepositoryMovieSortCacheClosure()
    private val seriesSortCache = DefaultVodRepositorySeriesSortCacheClosure()
    /**
     * One job per playlist id; a new one starts only when none is active.
     */
    private val enrichmentJobs = mutableMapOf<String, Job>()

    init {
        // A changed source clears what the previous one showed and restores its cached catalog.
        repositoryScope.launch {
            // combine emits once both flows have a value and again on every change of either.
            // Because filterNotNull drops a null source, clearing the source emits nothing here
            // and the last catalogue stays published.
            combine(
                xtreamRepository.sourceLoaded,
                xtreamRepository.source.filterNotNull(),
                DefaultVodRepositoryClosure1x1(),
            ).collect(DefaultVodRepositoryClosure1x2(this@DefaultVodRepository))
        }
    }

    /**
     * Both the constructor switch and the live setting must be on; false at construction turns it
     * off for good.
     */
    internal fun isMultiPlaylistEnabled(): Boolean =
        multiPlaylistEnabled && xtreamRepository.multiPlaylistEnabled.value

    internal suspend fun currentVodContext(): VodSourceContext? {
        // Null when no source is selected or its credentials were never saved.
        val source = xtreamRepository.source.value ?: return null
        return vodContextFor(source)
    }

    private suspend fun vodContextFor(source: XtreamSource): VodSourceContext? {
        val credentials = xtreamRepository.loadSavedCredentials(source.id) ?: return null
        // The cache key comes from the credentials, so two sources with the same account share one
        // stored catalogue.
        return VodSourceContext(source, credentials, credentials.vodCacheKey())
    }

    /**
     * Cache key of the last source handled; it lets a repeat emission for the same account skip
     * the reset.
     */
    private var handledSourceKey: String? = null

    internal suspend fun handleSourceChanged(source: XtreamSource) {
        val context = vodContextFor(source) ?: return
        // Switching between two sources with the same credentials gives the same key and returns
        // here, so the published rows stay. The key is recorded before the reset, so a repeat
        // emission during the reset is skipped too.
        if (handledSourceKey == context.cacheKey) return
        handledSourceKey = context.cacheKey
        // Running loads are told to stop before the published rows are cleared. cancel does not
        // wait for a job to end.
        synchronized(jobLock) {
            movieLoadJob?.cancel()
            seriesLoadJob?.cancel()
        }
        clearPublishedCatalog()
        cacheManager.clearVodRelated()
        clearSortedCategoryPageCaches()
        // The per-type step runs for movies first, then for series.
        DefaultVodRepositoryHandleSourceChangedResultClosure2x1x1(this, context, VodContentType.Movie)()
        DefaultVodRepositoryHandleSourceChangedResultClosure2x1x1(this, context, VodContentType.Series)()
    }

    private fun clearPublishedCatalog() {
        mutableMovieCategories.value = emptyList()
        mutableSeriesCategories.value = emptyList()
        mutableMovieItemsByCategory.value = emptyMap()
        mutableSeriesItemsByCategory.value = emptyMap()
        mutableMovieItemCounts.value = emptyMap()
        mutableSeriesItemCounts.value = emptyMap()
        mutableMovieLoadState.value = VodLoadState()
        mutableSeriesLoadState.value = VodLoadState()
        // Without a loaded sort, later refreshes use ProviderOrder.
        loadedMovieSort = null
        loadedSeriesSort = null
    }

    /**
     * Publishes the catalogue already stored for this account, so Movies and TV Shows show at
     * once while a refresh is still ahead.
     */
    internal suspend fun restoreCachedContent(context: VodSourceContext, type: VodContentType) {
        // Only the ProviderOrder rows are restored. When the store has no categories, the read
        // returns null and nothing is published.
        runCatching {
            when (type) {
                VodContentType.Movie -> readCachedMovieHome(context, VodCatalogSort.ProviderOrder)?.let { rows ->
                    publishMovieRows(rows, VodCatalogSort.ProviderOrder)
                    mutableMovieLoadState.value = readyState(rows)
                }
                VodContentType.Series -> readCachedSeriesHome(context, VodCatalogSort.ProviderOrder)?.let { rows ->
                    publishSeriesRows(rows, VodCatalogSort.ProviderOrder)
                    mutableSeriesLoadState.value = readyState(rows)
                }
            }
        }.onFailure { error ->
            if (error is CancellationException) throw error
            Log.w(TAG, "VOD cache restore failed source=${context.source.id} type=$type: ${error.safeVodLogMessage()}")
        }
    }

    // ---- progress ----

    internal fun publishImportProgress(
        type: VodContentType,
        phase: VodImportPhase,
        completedItems: Int = 0,
        totalItems: Int? = null,
    ) {
        val state = loadStateFor(type)
        // copy keeps the counts and any error message and only switches the state to LOADING. A
        // null totalItems means the total is not known yet.
        state.value = state.value.copy(
            status = VodLoadStatus.LOADING,
            importProgress = VodImportProgress(type, phase, completedItems, totalItems),
        )
    }

    internal fun publishCatalogWriteProgress(type: VodContentType, progress: VodWriteProgress) {
        val state = loadStateFor(type)
        state.value = state.value.copy(
            status = VodLoadStatus.LOADING,
            importProgress = VodImportProgress(
                type,
                VodImportPhase.SavingCatalog,
                progress.completedItems,
                progress.totalItems,
                progressPercentOverride = progress.percentOverride,
            ),
        )
    }

    private fun loadStateFor(type: VodContentType): MutableStateFlow<VodLoadState> = when (type) {
        VodContentType.Movie -> mutableMovieLoadState
        VodContentType.Series -> mutableSeriesLoadState
    }

    internal fun publishDirectMovieCategories(categories: List<VodCategory>) {
        // Only the category list changes; the rows stay until items arrive.
        mutableMovieCategories.value = categories
    }

    internal fun publishDirectSeriesCategories(categories: List<VodCategory>) {
        mutableSeriesCategories.value = categories
    }

    /**
     * The first committed batch gives the home rows something to show while the rest of a large
     * catalogue is still being written.
     */
    internal fun publishFirstCommittedMovieCatalogRows(
        categories: List<VodCategory>,
        movies: List<MovieSummary>,
        startedAt: Long,
    ) {
        // Any rows already shown, including rows restored from the cache, win over the partial
        // first batch; later batches do nothing here.
        if (mutableMovieItemsByCategory.value.isNotEmpty()) return
        mutableMovieCategories.value = withAggregateVodCategory(categories, VodContentType.Movie)
        mutableMovieItemsByCategory.value = firstRows(movies, VOD_ALL_MOVIES_CATEGORY_ID)
        Log.i(TAG, "VOD movie first rows published items=${movies.size} elapsedMs=${SystemClock.elapsedRealtime() - startedAt}")
    }

    internal fun publishFirstCommittedSeriesCatalogRows(
        categories: List<VodCategory>,
        series: List<SeriesSummary>,
        startedAt: Long,
    ) {
        if (mutableSeriesItemsByCategory.value.isNotEmpty()) return
        mutableSeriesCategories.value = withAggregateVodCategory(categories, VodContentType.Series)
        mutableSeriesItemsByCategory.value = firstRows(series, VOD_ALL_SERIES_CATEGORY_ID)
        Log.i(TAG, "VOD series first rows published items=${series.size} elapsedMs=${SystemClock.elapsedRealtime() - startedAt}")
    }

    private fun <T : VodCatalogItem> firstRows(items: List<T>, aggregateCategoryId: String): Map<String, List<T>> =
        buildMap {
            // The aggregate row takes the first 15 items in batch order, and each non-blank
            // category takes its first 15. With 40 movies, 25 in "7", 10 in "9" and 5 without a
            // category, the rows are: aggregate 15, "7" 15, "9" 10. Items without a category
            // appear only in the aggregate row.
            put(aggregateCategoryId, items.take(VOD_HOME_ROW_LIMIT))
            items.groupBy { it.categoryId.orEmpty() }
                .filterKeys { it.isNotBlank() }
                .forEach { (categoryId, rows) -> put(categoryId, rows.take(VOD_HOME_ROW_LIMIT)) }
        }

    /**
     * Puts the synthetic "All Movies" / "All TV Shows" category in front of the provider's.
     */
    internal fun withAggregateVodCategory(categories: List<VodCategory>, type: VodContentType): List<VodCategory> {
        val aggregate = when (type) {
            VodContentType.Movie -> VodCategory(VOD_ALL_MOVIES_CATEGORY_ID, "All Movies", Int.MIN_VALUE, type)
            VodContentType.Series -> VodCategory(VOD_ALL_SERIES_CATEGORY_ID, "All TV Shows", Int.MIN_VALUE, type)
        }
        // Aggregate ids already in the list are dropped first, so applying this twice still gives
        // exactly one aggregate category in front.
        return listOf(aggregate) + categories.filterNot { it.id.isVodAggregateCategoryId() }
    }

    /**
     * The aggregate category counts every item of the real categories.
     */
    internal fun <T> withAggregateCount(
        countsByCategoryId: Map<String, Int>,
        aggregateCategoryId: String,
        itemsByCategoryId: Map<String, List<T>>,
    ): Map<String, Int> {
        // A stored count is used when present, the row size otherwise. With rows "7" (15 items)
        // and "9" (10 items) and counts {"7": 120}, the total is 130.
        val total = itemsByCategoryId
            .filterKeys { !it.isVodAggregateCategoryId() }
            .entries
            .sumOf { (categoryId, items) -> countsByCategoryId[categoryId] ?: items.size }
        // A right-hand pair replaces an existing key, so any earlier aggregate count is
        // overwritten.
        return countsByCategoryId + (aggregateCategoryId to total)
    }

    /**
     * A series listed more than once in a category (the same series id) is kept once, at its first
     * place.
     */
    internal fun dedupedSeriesAliasesByCategory(
        itemsByCategoryId: Map<String, List<SeriesSummary>>,
    ): Map<String, List<SeriesSummary>> =
        itemsByCategoryId.mapValues { (_, series) -> series.distinctBy { it.seriesId } }

    /**
     * The aggregate category is not counted: "All Movies" plus two provider categories gives
     * categoryCount 2.
     */
    private fun readyState(rows: VodHomeRows<*>): VodLoadState = VodLoadState(
        status = VodLoadStatus.READY,
        errorMessage = rows.errorMessage,
        categoryCount = rows.categories.count { !it.id.isVodAggregateCategoryId() },
        itemCount = rows.itemCount,
    )

    // ---- home rows ----

    override suspend fun refreshVod() {
        // Movies are loaded to the end before series start, because each load joins its job.
        loadMovies(forceRefresh = true, sort = loadedMovieSort ?: VodCatalogSort.ProviderOrder)
        loadSeries(forceRefresh = true, sort = loadedSeriesSort ?: VodCatalogSort.ProviderOrder)
    }

    override suspend fun loadMovies(forceRefresh: Boolean, sort: VodCatalogSort) {
        loadVodHome(VodContentType.Movie, forceRefresh, sort)
    }

    override suspend fun loadSeries(forceRefresh: Boolean, sort: VodCatalogSort) {
        loadVodHome(VodContentType.Series, forceRefresh, sort)
    }

    override suspend fun refreshMoviesForPlaylistUpdate(playlistId: String?) {
        loadMovies(forceRefresh = true, sort = loadedMovieSort ?: VodCatalogSort.ProviderOrder)
    }

    override suspend fun refreshSeriesForPlaylistUpdate(playlistId: String?) {
        loadSeries(forceRefresh = true, sort = loadedSeriesSort ?: VodCatalogSort.ProviderOrder)
    }

    override suspend fun invalidateVodPlaylistRowsCache(playlistId: String) {
        // Only the in-memory caches are cleared; the published rows and the stored catalogue stay.
        clearSortedCategoryPageCaches()
        cacheManager.clearVodRelated()
    }

    private suspend fun loadVodHome(type: VodContentType, forceRefresh: Boolean, sort: VodCatalogSort) {
        val state = loadStateFor(type)
        // No context is shown as an error state rather than a thrown exception.
        val context = currentVodContext() ?: run {
            state.value = VodLoadState(VodLoadStatus.ERROR, errorMessage = "Connect a playlist to load Movies and TV Shows.")
            return
        }
        val selected = when (type) {
            VodContentType.Movie -> context.source.contentSelection.movies
            VodContentType.Series -> context.source.contentSelection.tvShows
        }
        // When the source's content selection leaves this type out, the state is READY and empty,
        // and nothing is loaded.
        if (!selected) {
            state.value = VodLoadState(VodLoadStatus.READY)
            return
        }
        val job = synchronized(jobLock) {
            val running = if (type == VodContentType.Movie) movieLoadJob else seriesLoadJob
            val runningSort = if (type == VodContentType.Movie) movieLoadJobSort else seriesLoadJobSort
            // A running load for the same request is joined instead of starting a second one.
            running?.takeIf { it.isActive && !forceRefresh && runningSort == sort } ?: repositoryScope.launch(
                block = when (type) {
                    VodContentType.Movie -> movieHomeJob(context, forceRefresh, sort)
                    VodContentType.Series -> seriesHomeJob(context, forceRefresh, sort)
                },
            ).also { started ->
                running?.cancel()
                if (type == VodContentType.Movie) {
                    movieLoadJob = started
                    movieLoadJobSort = sort
                } else {
                    seriesLoadJob = started
                    seriesLoadJobSort = sort
                }
            }
        }
        // join returns when the job ends, also when a newer request cancelled it. A caller can
        // therefore return before rows for its own request are published. Cancelling the caller
        // does not cancel the job.
        job.join()
    }

    /**
     * The middleware lambda and the direct lambda both call loadDirectMovieHome, so useMiddleware
     * picks a lambda but not different work. writeCache ignores the sort it is given.
     */
    private fun movieHomeJob(context: VodSourceContext, forceRefresh: Boolean, sort: VodCatalogSort) =
        DefaultVodRepositoryLoadVodHomeJobToJoinClosure1x3<MovieSummary, VodHomeRows<MovieSummary>>(
            publishesSelectedSource = true,
            setCategories = { mutableMovieCategories.value = it },
            setItemsByCategory = { mutableMovieItemsByCategory.value = it },
            setItemCountsByCategory = { mutableMovieItemCounts.value = it },
            setLoadedSort = { loadedMovieSort = it },
            repository = this,
            context = context,
            contentType = VodContentType.Movie,
            forceRefresh = forceRefresh,
            sort = sort,
            effectiveLoadState = mutableMovieLoadState,
            loadMiddlewareHome = { requestedSort -> loadDirectMovieHome(context, requestedSort) },
            loadDirectHome = { requestedSort -> loadDirectMovieHome(context, requestedSort) },
            readCache = { requestedSort -> readCachedMovieHome(context, requestedSort) },
            writeCache = { _, rows -> writeMovieCache(forceRefresh, context, rows) },
        )

    private fun seriesHomeJob(context: VodSourceContext, forceRefresh: Boolean, sort: VodCatalogSort) =
        DefaultVodRepositoryLoadVodHomeJobToJoinClosure1x3<SeriesSummary, VodHomeRows<SeriesSummary>>(
            publishesSelectedSource = true,
            setCategories = { mutableSeriesCategories.value = it },
            setItemsByCategory = { mutableSeriesItemsByCategory.value = it },
            setItemCountsByCategory = { mutableSeriesItemCounts.value = it },
            setLoadedSort = { loadedSeriesSort = it },
            repository = this,
            context = context,
            contentType = VodContentType.Series,
            forceRefresh = forceRefresh,
            sort = sort,
            effectiveLoadState = mutableSeriesLoadState,
            loadMiddlewareHome = { requestedSort -> loadDirectSeriesHome(context, requestedSort) },
            loadDirectHome = { requestedSort -> loadDirectSeriesHome(context, requestedSort) },
            readCache = { requestedSort -> readCachedSeriesHome(context, requestedSort) },
            writeCache = { _, rows -> writeSeriesCache(forceRefresh, context, rows) },
        )

    /**
     * The shared home load: the stored catalogue answers unless a refresh is forced or nothing is
     * stored yet; otherwise the provider catalogue is imported (through the middleware when it
     * keeps the lists) and read back. A failed import keeps what the cache already had.
     */
    @Suppress("UNCHECKED_CAST")
    internal suspend fun <T, H> performVodHomeLoad(
        context: VodSourceContext,
        contentType: VodContentType,
        forceRefresh: Boolean,
        requestedSort: VodCatalogSort,
        setCategories: (List<VodCategory>) -> Unit,
        setItemsByCategory: (Map<String, List<T>>) -> Unit,
        effectiveLoadState: MutableStateFlow<*>,
        publishesSelectedSource: Boolean,
        setLoadedSort: (VodCatalogSort) -> Unit,
        loadMiddlewareHome: suspend (VodCatalogSort) -> H,
        loadDirectHome: suspend (VodCatalogSort) -> H,
        readCache: suspend (VodCatalogSort) -> H?,
        setItemCountsByCategory: (Map<String, Int>) -> Unit,
        writeCache: suspend (VodCatalogSort, H) -> Unit,
    ) {
        // The caller must pass the MutableStateFlow<VodLoadState> of the same type; the cast is
        // not checked.
        val loadState = effectiveLoadState as MutableStateFlow<VodLoadState>
        // Publishes the rows, the counts and the requested sort together and marks the state
        // READY, so screens never see rows from one sort labelled with another.
        fun publish(rows: VodHomeRows<*>) {
            setCategories(rows.categories)
            setItemsByCategory(rows.itemsByCategory as Map<String, List<T>>)
            setItemCountsByCategory(rows.itemCountsByCategory)
            setLoadedSort(requestedSort)
            loadState.value = readyState(rows)
        }
        // A failing cache read is treated as if nothing were stored.
        val cached = runCatching { readCache(requestedSort) as VodHomeRows<*>? }.getOrNull()
        // A stored catalogue with zero items does not count, so an empty store always leads to an
        // import.
        if (!forceRefresh && cached != null && cached.itemCount > 0) {
            publish(cached)
            return
        }
        // The LOADING state replaces the previous counts and error while the import runs.
        loadState.value = VodLoadState(
            VodLoadStatus.LOADING,
            importProgress = VodImportProgress(contentType, VodImportPhase.FetchingCategories),
        )
        val startedAt = SystemClock.elapsedRealtime()
        // The middleware path needs areListsEnabled to be true; without a client, the direct path
        // is used.
        val useMiddleware = vodMiddlewareClient?.areListsEnabled == true
        val result = try {
            Result.success(
                providerSyncCoordinator.withProviderSync(context.source.id, "vod_${contentType.name.lowercase()}_home") {
                    if (useMiddleware) loadMiddlewareHome(requestedSort) else loadDirectHome(requestedSort)
                },
            )
        } catch (error: CancellationException) {
            throw error
        } catch (error: Throwable) {
            Result.failure(error)
        }
        result.onSuccess { home ->
            val rows = home as VodHomeRows<*>
            // The direct loaders mark their rows as already persisted, so writeCache only runs for
            // homes whose rows were not saved during the import.
            if (!rows.catalogAlreadyPersisted) writeCache(requestedSort, home)
            if (publishesSelectedSource) publish(rows)
            Log.i(
                TAG,
                "VOD home loaded type=$contentType source=${context.source.id} categories=${rows.categories.size} " +
                    "items=${rows.itemCount} elapsedMs=${SystemClock.elapsedRealtime() - startedAt}",
            )
        }.onFailure { error ->
            Log.w(TAG, "VOD home load failed type=$contentType source=${context.source.id}: ${error.safeVodLogMessage()}")
            // A blank error message is replaced by a generic one naming the catalogue.
            val message = error.message?.takeIf { it.isNotBlank() } ?: "Unable to load the ${contentType.catalogLabel()} catalog."
            // With cached rows, the screen stays READY with those rows and only gains the error
            // message. With no cached rows, the state becomes ERROR.
            if (cached != null && cached.itemCount > 0) {
                publish(cached)
                loadState.value = loadState.value.copy(errorMessage = message)
            } else {
                loadState.value = VodLoadState(VodLoadStatus.ERROR, errorMessage = message)
            }
        }
    }

    /**
     * Reads at most 15 items per category. No stored categories gives null, so callers treat the
     * account as not cached. The aggregate category is added in front.
     */
    private suspend fun readCachedMovieHome(context: VodSourceContext, sort: VodCatalogSort): VodHomeRows<MovieSummary>? =
        cacheStore.readMovieHomeRows(context.cacheKey, context.source.id, sort, VOD_HOME_ROW_LIMIT)
            .takeIf { it.categories.isNotEmpty() }
            ?.let { rows -> rows.copy(categories = withAggregateVodCategory(rows.categories, VodContentType.Movie)) }

    private suspend fun readCachedSeriesHome(context: VodSourceContext, sort: VodCatalogSort): VodHomeRows<SeriesSummary>? =
        cacheStore.readSeriesHomeRows(context.cacheKey, context.source.id, sort, VOD_HOME_ROW_LIMIT)
            .takeIf { it.categories.isNotEmpty() }
            ?.let { rows -> rows.copy(categories = withAggregateVodCategory(rows.categories, VodContentType.Series)) }

    /**
     * Publishes rows and the sort but not a load state; the caller sets that.
     */
    private fun publishMovieRows(rows: VodHomeRows<MovieSummary>, sort: VodCatalogSort) {
        mutableMovieCategories.value = rows.categories
        mutableMovieItemsByCategory.value = rows.itemsByCategory
        mutableMovieItemCounts.value = rows.itemCountsByCategory
        loadedMovieSort = sort
    }

    private fun publishSeriesRows(rows: VodHomeRows<SeriesSummary>, sort: VodCatalogSort) {
        mutableSeriesCategories.value = rows.categories
        mutableSeriesItemsByCategory.value = rows.itemsByCategory
        mutableSeriesItemCounts.value = rows.itemCountsByCategory
        loadedSeriesSort = sort
    }

    /**
     * Streams the provider's movie catalogue into the cache store (M3U playlists through the
     * playlist reader) and reads the home rows back from it.
     */
    private suspend fun loadDirectMovieHome(context: VodSourceContext, sort: VodCatalogSort): VodHomeRows<MovieSummary> {
        // Every failure thrown below, including a missing M3U client, reaches performVodHomeLoad
        // as a failed result.
        val startedAt = SystemClock.elapsedRealtime()
        publishImportProgress(VodContentType.Movie, VodImportPhase.FetchingCategories)
        if (context.source.sourceType == PlaylistSourceType.M3u) {
            val client = m3uPlaylistClient ?: error("M3U playlist loader is unavailable.")
            DefaultVodRepositoryLoadStreamingM3uMovieHomeResultClosure(
                AtomicReference(null),
                client,
                context.credentials,
                true,
                this,
                cacheStore,
                context,
                startedAt,
            )()
        } else {
            // Provider categories are sorted and published before any items, so the category tabs
            // appear while the catalogue is still streaming.
            val providerCategories = xtreamClient.getMovieCategories(context.credentials).getOrThrow()
                .sortedWith(DefaultVodRepositoryLoadDirectMovieHomeAttemptBWLJW6ALambdaInlinedCompareByClosure311x1())
            publishDirectMovieCategories(withAggregateVodCategory(providerCategories, VodContentType.Movie))
            // Reads at most 250,000 provider items; a failed stream result is thrown here.
            DefaultVodRepositoryLoadStreamingXtreamMovieHomeResultClosure(
                this,
                cacheStore,
                context,
                providerCategories,
                VOD_CATALOG_SCAN_LIMIT,
                true,
                startedAt,
            )().getOrThrow()
        }
        publishImportProgress(VodContentType.Movie, VodImportPhase.Finalizing)
        // The stored catalogue has just changed, so sorted pages built from the old one are
        // dropped.
        clearSortedCategoryPageCaches()
        // The rows are read back with the requested sort. Nothing stored gives an empty home with
        // no categories, not a failure.
        return (readCachedMovieHome(context, sort) ?: emptyHome(context, VodContentType.Movie))
            .copy(catalogAlreadyPersisted = true)
    }

    /**
     * Same steps as loadDirectMovieHome, using the series endpoints and the series stream.
     */
    private suspend fun loadDirectSeriesHome(context: VodSourceContext, sort: VodCatalogSort): VodHomeRows<SeriesSummary> {
        val startedAt = SystemClock.elapsedRealtime()
        publishImportProgress(VodContentType.Series, VodImportPhase.FetchingCategories)
        if (context.source.sourceType == PlaylistSourceType.M3u) {
            val client = m3uPlaylistClient ?: error("M3U playlist loader is unavailable.")
            DefaultVodRepositoryLoadStreamingM3uSeriesHomeResultClosure(
                AtomicReference(null),
                client,
                context.credentials,
                true,
                this,
                cacheStore,
                context,
                startedAt,
            )()
        } else {
            val providerCategories = xtreamClient.getSeriesCategories(context.credentials).getOrThrow()
                .sortedWith(DefaultVodRepositoryLoadDirectMovieHomeAttemptBWLJW6ALambdaInlinedCompareByClosure311x1())
            publishDirectSeriesCategories(withAggregateVodCategory(providerCategories, VodContentType.Series))
            DefaultVodRepositoryLoadStreamingXtreamSeriesHomeResultClosure(
                this,
                cacheStore,
                context,
                providerCategories,
                VOD_CATALOG_SCAN_LIMIT,
                true,
                startedAt,
            )().getOrThrow()
        }
        publishImportProgress(VodContentType.Series, VodImportPhase.Finalizing)
        clearSortedCategoryPageCaches()
        return (readCachedSeriesHome(context, sort) ?: emptyHome(context, VodContentType.Series))
            .copy(catalogAlreadyPersisted = true)
    }

    private fun <T : VodCatalogItem> emptyHome(context: VodSourceContext, type: VodContentType): VodHomeRows<T> =
        VodHomeRows(context.source.id, type, emptyList(), emptyMap())

    /**
     * Reads the whole movie catalogue in one stream; when the provider refuses the full list, the
     * categories are read one at a time instead.
     */
    internal suspend fun streamMovieCatalogWithCategoryFallback(
        client: StreamingXtreamClient,
        credentials: XtreamCredentials,
        categories: List<VodCategory>,
        scanLimit: Int,
        knownPayloadSha256: String,
        onBatch: suspend (List<MovieSummary>) -> Unit,
    ): XtreamCatalogStreamSummary {
        // Each progress report overwrites the load state with the number of items scanned so far.
        val onProgress = { progress: XtreamCatalogReadProgress ->
            publishImportProgress(VodContentType.Movie, VodImportPhase.ReadingCatalog, progress.scannedItems)
        }
        // Items that are not movies are dropped from every batch before onBatch sees it.
        val batchSink: suspend (List<VodCatalogItem>) -> Unit = { batch -> onBatch(batch.filterIsInstance<MovieSummary>()) }
        // A blank known hash is passed as null.
        return client.streamMovieCatalog(credentials, knownPayloadSha256.ifBlank { null }, scanLimit, onProgress, batchSink)
            .recoverCatching { error ->
                if (error is CancellationException) throw error
                Log.w(TAG, "VOD movie catalog stream failed, reading by category: ${error.safeVodLogMessage()}")
                categoryFallback(categories, scanLimit) { categoryId, remaining ->
                    client.streamMovieCategory(credentials, categoryId, remaining, onProgress, batchSink).getOrThrow()
                }
            }
            .getOrThrow()
    }

    /**
     * Same as the movie version, for series items and the series endpoints.
     */
    internal suspend fun streamSeriesCatalogWithCategoryFallback(
        client: StreamingXtreamClient,
        credentials: XtreamCredentials,
        categories: List<VodCategory>,
        scanLimit: Int,
        knownPayloadSha256: String,
        onBatch: suspend (List<SeriesSummary>) -> Unit,
    ): XtreamCatalogStreamSummary {
        val onProgress = { progress: XtreamCatalogReadProgress ->
            publishImportProgress(VodContentType.Series, VodImportPhase.ReadingCatalog, progress.scannedItems)
        }
        val batchSink: suspend (List<VodCatalogItem>) -> Unit = { batch -> onBatch(batch.filterIsInstance<SeriesSummary>()) }
        return client.streamSeriesCatalog(credentials, knownPayloadSha256.ifBlank { null }, scanLimit, onProgress, batchSink)
            .recoverCatching { error ->
                if (error is CancellationException) throw error
                Log.w(TAG, "VOD series catalog stream failed, reading by category: ${error.safeVodLogMessage()}")
                categoryFallback(categories, scanLimit) { categoryId, remaining ->
                    client.streamSeriesCategory(credentials, categoryId, remaining, onProgress, batchSink).getOrThrow()
                }
            }
            .getOrThrow()
    }

    /**
     * Reads categories in order under one shared scan limit. The result is complete only if every
     * category finished and the limit never ran out. An empty category list gives 0 items scanned
     * and counts as complete.
     */
    private suspend fun categoryFallback(
        categories: List<VodCategory>,
        scanLimit: Int,
        streamCategory: suspend (String, Int) -> XtreamCatalogStreamSummary,
    ): XtreamCatalogStreamSummary {
        var scanned = 0
        var completed = true
        for (category in categories) {
            val remaining = remainingVodScanCapacity(scanLimit, scanned)
            // Once earlier categories have used up the limit, the remaining categories are skipped
            // and the result is marked incomplete.
            if (remaining <= 0) {
                completed = false
                break
            }
            val summary = streamCategory(category.id, remaining)
            scanned += summary.scannedItemCount
            // One category stopping early marks the whole pass incomplete.
            completed = completed && summary.scanCompleted
        }
        return XtreamCatalogStreamSummary(categories, scanned, completed)
    }

    override fun preloadVod(force: Boolean) {
        synchronized(jobLock) {
            val previous = preloadJob
            // Each call starts a new job. The previous job is handed to the new one rather than
            // cancelled here.
            preloadJob = repositoryScope.launch(block = DefaultVodRepositoryPreloadVodJobClosure(previous, this, force))
        }
    }

    /**
     * Movies first, then TV shows, so two imports never compete for the provider at once.
     */
    internal suspend fun loadVodPreloadInSafeOrder(forceRefresh: Boolean) {
        loadMovies(forceRefresh, loadedMovieSort ?: VodCatalogSort.ProviderOrder)
        loadSeries(forceRefresh, loadedSeriesSort ?: VodCatalogSort.ProviderOrder)
    }

    override suspend fun cancelPreloadForPlaylistRefresh(playlistId: String) {
        // The job is read under the lock and cancelled outside it.
        synchronized(jobLock) { preloadJob }?.cancel()
    }

    override suspend fun savedCategoriesForSource(sourceId: String, type: VodContentType): List<VodCategory> {
        // Works for any saved source, not only the selected one. An unknown source or missing
        // credentials gives an empty list.
        val source = xtreamRepository.sources.value.firstOrNull { it.id == sourceId } ?: return emptyList()
        val context = vodContextFor(source) ?: return emptyList()
        return cacheStore.readCategories(context.cacheKey, type)
    }

    // ---- category pages and search ----

    override suspend fun loadMovieCategoryPage(
        categoryId: String,
        categoryPage: Int,
        pageSize: Int,
        sort: VodCatalogSort,
        filter: VodCatalogFilter,
    ): Result<VodCatalogPage<MovieSummary>> = runCatching {
        val context = currentVodContext() ?: error("Connect a playlist to load Movies.")
        // The category name comes from the published categories and is empty when that category is
        // not published.
        val categoryName = mutableMovieCategories.value.firstOrNull { it.id == categoryId }?.name.orEmpty()
        cacheStore.readMovieCategoryPage(context.cacheKey, context.source.id, categoryId, categoryName, categoryPage, pageSize, sort, filter)
    }

    override suspend fun loadSeriesCategoryPage(
        categoryId: String,
        categoryPage: Int,
        pageSize: Int,
        sort: VodCatalogSort,
        filter: VodCatalogFilter,
    ): Result<VodCatalogPage<SeriesSummary>> = runCatching {
        val context = currentVodContext() ?: error("Connect a playlist to load TV Shows.")
        val categoryName = mutableSeriesCategories.value.firstOrNull { it.id == categoryId }?.name.orEmpty()
        cacheStore.readSeriesCategoryPage(context.cacheKey, context.source.id, categoryId, categoryName, categoryPage, pageSize, sort, filter)
    }

    override suspend fun searchMovies(
        query: String,
        categoryPage: Int,
        pageSize: Int,
        sort: VodCatalogSort,
    ): Result<VodCatalogPage<MovieSummary>> = runCatching {
        val context = currentVodContext() ?: error("Connect a playlist to search Movies.")
        // Surrounding spaces are trimmed from the query before the store search.
        cacheStore.searchMovies(context.cacheKey, context.source.id, query.trim(), categoryPage, pageSize, sort)
    }

    override suspend fun searchSeries(
        query: String,
        categoryPage: Int,
        pageSize: Int,
        sort: VodCatalogSort,
    ): Result<VodCatalogPage<SeriesSummary>> = runCatching {
        val context = currentVodContext() ?: error("Connect a playlist to search TV Shows.")
        cacheStore.searchSeries(context.cacheKey, context.source.id, query.trim(), categoryPage, pageSize, sort)
    }

    override fun releaseSortedCategoryPageCache(type: VodContentType, playlistId: String?) {
        synchronized(jobLock) {
            when (type) {
                // Only the sorted pages of the given type are dropped.
                VodContentType.Movie -> movieSortCache.clear()
                VodContentType.Series -> seriesSortCache.clear()
            }
        }
    }

    internal fun clearSortedCategoryPageCaches() {
        synchronized(jobLock) {
            movieSortCache.clear()
            seriesSortCache.clear()
        }
    }

    override fun handleMemoryPressure(level: AppMemoryPressureLevel, reason: String) {
        cacheManager.handleMemoryPressure(level)
        // The sorted page caches are dropped at every pressure level.
        clearSortedCategoryPageCaches()
    }

    // ---- details ----

    override suspend fun getCachedMovieDetails(movie: MovieSummary): MovieDetail? {
        val context = currentVodContext() ?: return null
        // Reads only the store; this never calls the provider.
        return cacheStore.readMovieDetail(context.cacheKey, movie.movieStreamId)
    }

    override suspend fun getCachedSeriesDetails(series: SeriesSummary): SeriesDetail? {
        val context = currentVodContext() ?: return null
        // The in-memory copy, keyed by series id alone, is checked before the store.
        return cacheManager.getSeriesDetail(series.seriesId)
            ?: cacheStore.readSeriesDetail(context.cacheKey, series.seriesId)
    }

    override suspend fun getMovieDetails(movie: MovieSummary): Result<MovieDetail> {
        val context = currentVodContext() ?: return Result.failure(IllegalStateException("Connect a playlist to open Movies."))
        // A stored detail is enough when it has a description, or always for M3U, whose details
        // never come from a provider request.
        cacheStore.readMovieDetail(context.cacheKey, movie.movieStreamId)
            ?.takeIf { !it.description.isNullOrBlank() || context.source.sourceType == PlaylistSourceType.M3u }
            ?.let { return Result.success(it) }
        val key = "${context.cacheKey}:${movie.movieStreamId}"
        // Two screens opening the same movie share one provider request.
        val flight = detailMutex.withLock {
            // The fetch runs in repositoryScope, so cancelling one waiting caller does not cancel
            // the shared request.
            inFlightMovieDetails[key]?.takeIf { it.isActive } ?: repositoryScope.async {
                fetchMovieDetails(context, movie)
            }.also { started ->
                inFlightMovieDetails[key] = started
                started.invokeOnCompletion {
                    repositoryScope.launch(block = DefaultVodRepositoryFetchMovieDetailsSingleFlightDeferredClosure1x4x1x1(this@DefaultVodRepository, key, started))
                }
            }
        }
        return flight.await()
    }

    private suspend fun fetchMovieDetails(context: VodSourceContext, movie: MovieSummary): Result<MovieDetail> = runCatching {
        val cached = cacheStore.readMovieDetail(context.cacheKey, movie.movieStreamId)
        val detail = if (context.source.sourceType == PlaylistSourceType.M3u) {
            // M3U details are built from the summary alone, without any network call.
            movie.toMovieDetail()
        } else {
            withMovieMetadataFallbacks(xtreamClient.getMovieDetails(context.credentials, movie).getOrThrow(), cached, movie)
        }
        // Only a successful fetch is stored; a failure leaves the stored detail as it was.
        cacheStore.writeMovieDetail(context.cacheKey, detail)
        detail
    }

    override suspend fun getSeriesDetails(series: SeriesSummary): Result<SeriesDetail> {
        val context = currentVodContext() ?: return Result.failure(IllegalStateException("Connect a playlist to open TV Shows."))
        val cached = cacheStore.readSeriesDetail(context.cacheKey, series.seriesId)
        // Only a stored detail that passes isCompleteCachedSeriesDetail is served directly. An
        // incomplete one becomes the fallback for the fetch.
        if (cached != null && cached.isCompleteCachedSeriesDetail()) return Result.success(cached)
        return fetchSeriesDetailsSingleFlight(context, series, cached)
    }

    /**
     * One provider request per series at a time; the detail is kept in memory and in the cache.
     */
    internal suspend fun fetchSeriesDetailsSingleFlight(
        context: VodSourceContext,
        series: SeriesSummary,
        fallback: SeriesDetail?,
    ): Result<SeriesDetail> {
        val key = "${context.cacheKey}:${series.seriesId}"
        val flight = detailMutex.withLock {
            inFlightSeriesDetails[key]?.takeIf { it.isActive } ?: DetailPersistenceFlight<SeriesDetail>(repositoryScope) { _ ->
                runCatching {
                    val detail: SeriesDetail = if (context.source.sourceType == PlaylistSourceType.M3u) {
                        val client = m3uPlaylistClient ?: error("M3U playlist loader is unavailable.")
                        // A series that the M3U loader no longer finds gives the "no longer in the
                        // playlist" failure.
                        client.loadSeriesDetail(context.credentials, series).getOrThrow()
                            ?: error("This TV show is no longer in the playlist.")
                    } else {
                        withSeriesMetadataFallbacks(xtreamClient.getSeriesDetails(context.credentials, series).getOrThrow(), fallback, series)
                    }
                    // The detail is written to the store first, then to memory, so both hold the
                    // new detail once the flight succeeds.
                    cacheStore.writeSeriesDetail(context.cacheKey, detail)
                    cacheManager.putSeriesDetail(series.seriesId, detail)
                    detail
                }
            }.also { started ->
                inFlightSeriesDetails[key] = started
                started.invokeOnCompletion {
                    repositoryScope.launch(block = DefaultVodRepositoryFetchSeriesDetailsSingleFlightDeferredClosure1x4x1x1(this@DefaultVodRepository, key, started))
                }
            }
        }
        return flight.await(waitForCompletion = false)
    }

    override suspend fun hydrateProviderSeriesDetails(seriesId: String): SeriesSummary? {
        // An id that is not a number gives null.
        val id = seriesId.toIntOrNull() ?: return null
        val summary = mutableSeriesItemsByCategory.value.values.asSequence().flatten().firstOrNull { it.seriesId == id }
            ?: SeriesSummary(seriesId = id, title = "", categoryId = null, posterUrl = null)
        val detail = getSeriesDetails(summary).getOrNull() ?: return null
        // The summary is rebuilt from the detail, so fields held only by the old summary are not
        // carried over.
        return SeriesSummary(
            seriesId = detail.seriesId,
            title = detail.title,
            categoryId = detail.categoryId,
            posterUrl = detail.posterUrl,
            rating = detail.rating,
            description = detail.description,
            cast = detail.cast,
            director = detail.director,
            genre = detail.genre,
            releaseYear = detail.releaseYear,
            duration = detail.duration,
            backdropUrl = detail.backdropUrl,
            trailerUrl = detail.trailerUrl,
            metadataStatus = detail.metadataStatus,
            sourceId = detail.sourceId,
        )
    }

    override suspend fun enrichMovieMetadata(movie: MovieSummary): Result<MovieSummary> = runCatching {
        // Without a configured middleware or a selected playlist, the movie comes back unchanged
        // as a success.
        val client = vodMiddlewareClient?.takeIf { it.isConfigured() } ?: return@runCatching movie
        val context = currentVodContext() ?: return@runCatching movie
        val detail = client.movieDetails(context.source.id, movie).getOrThrow()
        cacheStore.updateMovieCatalogMetadata(context.cacheKey, detail)
        // toMovieSummary(movie) keeps the movie's category name, and the merge is given the
        // original title.
        movie.mergeEnrichedMetadata(detail.toMovieSummary(movie), movie.title)
    }

    override suspend fun enrichSeriesMetadata(series: SeriesSummary): Result<SeriesSummary> = runCatching {
        val client = vodMiddlewareClient?.takeIf { it.isConfigured() } ?: return@runCatching series
        val context = currentVodContext() ?: return@runCatching series
        val detail = client.seriesDetails(context.source.id, series).getOrThrow()
        cacheStore.updateSeriesCatalogMetadata(context.cacheKey, detail)
        series.mergeEnrichedMetadata(detail.toSeriesSummary(series), series.title)
    }

    override suspend fun applySelectedMovieMetadataMatch(movie: MovieSummary, tmdbId: String): Result<MovieDetail> = runCatching {
        val client = vodMiddlewareClient?.takeIf { it.isConfigured() } ?: error("Metadata matching is not configured.")
        val context = currentVodContext() ?: error("Connect a playlist to match metadata.")
        // The chosen tmdbId is sent with the request. The result is stored both as the detail and
        // as the catalogue row's metadata.
        val detail = client.movieDetails(context.source.id, movie, tmdbId).getOrThrow()
        cacheStore.writeMovieDetail(context.cacheKey, detail)
        cacheStore.updateMovieCatalogMetadata(context.cacheKey, detail)
        detail
    }

    override suspend fun applySelectedSeriesMetadataMatch(series: SeriesSummary, tmdbId: String): Result<SeriesDetail> = runCatching {
        val client = vodMiddlewareClient?.takeIf { it.isConfigured() } ?: error("Metadata matching is not configured.")
        val context = currentVodContext() ?: error("Connect a playlist to match metadata.")
        val matched = client.seriesDetails(context.source.id, series, tmdbId).getOrThrow()
        val seasons = cacheStore.readSeriesDetail(context.cacheKey, series.seriesId)?.seasons.orEmpty()
        // A match without seasons keeps the stored seasons: with 0 matched seasons and 3 stored
        // ones, the detail gets those 3.
        val detail = if (matched.seasons.isEmpty() && seasons.isNotEmpty()) matched.copy(seasons = seasons) else matched
        cacheStore.writeSeriesDetail(context.cacheKey, detail)
        cacheStore.updateSeriesCatalogMetadata(context.cacheKey, detail)
        cacheManager.putSeriesDetail(series.seriesId, detail)
        detail
    }

    override suspend fun getMovieBrowseDescription(movie: MovieSummary, forceRefresh: Boolean): String? {
        // When description downloads are off, the summary's own description is returned.
        if (!downloadsMovieDescriptions) return movie.description
        val context = currentVodContext() ?: return movie.description
        val key = "${context.cacheKey}:${movie.movieStreamId}"
        val store = directBrowseSummaryStore
        // A stored entry answers even when its description is null.
        if (!forceRefresh) store?.read(key)?.let { return it.description }
        val description = xtreamClient.getMovieBrowseDescription(context.credentials, movie).getOrNull()
        // The result is stored even when it is null, so a provider miss is remembered until a
        // forced refresh.
        store?.write(key, description)
        return description ?: movie.description
    }

    override suspend fun getBrowseBackdrop(sourceId: String?, itemId: Int, series: Boolean): String? {
        val context = currentVodContext() ?: return null
        // A provider failure gives null.
        return xtreamClient.getBrowseBackdrop(context.credentials, itemId, series).getOrNull()
    }

    // ---- playback ----

    internal fun movieStreamUrlCandidates(
        server: String,
        username: String,
        password: String,
        streamId: Int,
        extension: String?,
    ): List<String> = vodStreamUrlCandidates(extension) { candidate ->
        XtreamEndpointBuilder.movieStreamUrl(server, username, password, streamId, candidate).toString()
    }

    internal fun seriesStreamUrlCandidates(
        server: String,
        username: String,
        password: String,
        streamId: Int,
        extension: String?,
    ): List<String> = vodStreamUrlCandidates(extension) { candidate ->
        XtreamEndpointBuilder.seriesStreamUrl(server, username, password, streamId, candidate).toString()
    }

    /**
     * The provider's container first, then mp4 and mkv, which most panels serve for any title.
     */
    private fun vodStreamUrlCandidates(extension: String?, url: (String) -> String): List<String> =
        listOfNotNull(extension?.trim()?.trimStart('.')?.lowercase()?.takeIf { it.isNotBlank() && it != "null" }, "mp4", "mkv")
            .distinct()
            .map(url)

    override suspend fun createMoviePlaybackRequest(movie: MovieDetail): Result<PlaybackRequest> = runCatching {
        val context = currentVodContext() ?: error("Connect a playlist before starting playback.")
        val urls = vodUrls(context, movie.streamUrl, movie.movieStreamId, movie.containerExtension, DefaultVodRepositoryCreateMoviePlaybackRequestClosure2(this))
        vodPlaybackRequest(
            context,
            urls,
            VodPlaybackMetadata.Movie(
                movieStreamId = movie.movieStreamId,
                title = movie.title,
                categoryId = movie.categoryId,
                posterUrl = movie.posterUrl,
                backdropUrl = movie.backdropUrl,
                containerExtension = movie.containerExtension,
                releaseYear = movie.releaseYear,
                description = movie.description,
                rating = movie.rating,
                genre = movie.genre,
                duration = movie.duration,
                cast = movie.cast,
                director = movie.director,
                providerSubtitles = movie.providerSubtitles,
                sourceId = context.source.id,
            ),
            streamId = movie.movieStreamId,
            startPositionMillis = 0L,
        )
    }

    override suspend fun createEpisodePlaybackRequest(series: SeriesDetail, episode: Episode): Result<PlaybackRequest> = runCatching {
        val context = currentVodContext() ?: error("Connect a playlist before starting playback.")
        // An unavailable episode fails before any address is built.
        if (!episode.isAvailable) error("This episode is not available from the provider.")
        val urls = vodUrls(context, episode.streamUrl, episode.episodeId, episode.containerExtension, DefaultVodRepositoryCreateEpisodePlaybackRequestClosure2(this))
        vodPlaybackRequest(
            context,
            urls,
            episodeMetadata(context, series, episode),
            streamId = episode.episodeId,
            startPositionMillis = 0L,
        )
    }

    override suspend fun createPlaybackRequest(item: ContinueWatchingItem): Result<PlaybackRequest> = runCatching {
        val context = currentVodContext() ?: error("Connect a playlist before starting playback.")
        when (item) {
            is ContinueWatchingItem.Movie -> {
                // The stored catalogue row supplies the movie's own address, which may be null.
                val streamUrl = cacheStore.readMovieCatalogStreamUrl(context.cacheKey, item.movieStreamId)
                val urls = vodUrls(context, streamUrl, item.movieStreamId, item.containerExtension, DefaultVodRepositoryCreatePlaybackRequestClosure2(this))
                vodPlaybackRequest(
                    context,
                    urls,
                    VodPlaybackMetadata.Movie(
                        movieStreamId = item.movieStreamId,
                        title = item.title,
                        categoryId = item.categoryId,
                        posterUrl = item.posterUrl,
                        backdropUrl = item.backdropUrl,
                        containerExtension = item.containerExtension,
                        sourceId = context.source.id,
                    ),
                    streamId = item.movieStreamId,
                    startPositionMillis = item.playbackPositionMillis,
                )
            }
            is ContinueWatchingItem.Episode -> {
                val series = cacheStore.readSeriesDetail(context.cacheKey, item.seriesId)
                // When the series is not stored or the episode is gone, there is no own address.
                // Xtream then falls back to the built addresses, and M3U fails.
                val episode = series?.seasons?.asSequence()?.flatMap { it.episodes.asSequence() }
                    ?.firstOrNull { it.episodeId == item.episodeId }
                val urls = vodUrls(context, episode?.streamUrl, item.episodeId, item.containerExtension, DefaultVodRepositoryCreatePlaybackRequestClosure3(this))
                vodPlaybackRequest(
                    context,
                    urls,
                    VodPlaybackMetadata.Episode(
                        seriesId = item.seriesId,
                        episodeId = item.episodeId,
                        showTitle = item.showTitle,
                        seasonNumber = item.seasonNumber,
                        episodeNumber = item.episodeNumber,
                        episodeTitle = item.episodeTitle,
                        categoryId = item.categoryId,
                        posterUrl = item.posterUrl,
                        backdropUrl = item.backdropUrl,
                        containerExtension = item.containerExtension,
                        airDate = item.airDate,
                        sourceId = context.source.id,
                    ),
                    streamId = item.episodeId,
                    startPositionMillis = if (item.isUpNext) 0L else item.playbackPositionMillis,
                )
            }
        }
    }

    /**
     * Episode fields fall back to the series for poster, release year, description and rating.
     */
    private fun episodeMetadata(context: VodSourceContext, series: SeriesDetail, episode: Episode) =
        VodPlaybackMetadata.Episode(
            seriesId = series.seriesId,
            episodeId = episode.episodeId,
            showTitle = series.title,
            seasonNumber = episode.seasonNumber,
            episodeNumber = episode.episodeNumber,
            episodeTitle = episode.title,
            categoryId = series.categoryId,
            posterUrl = episode.posterUrl ?: series.posterUrl,
            backdropUrl = series.backdropUrl,
            containerExtension = episode.containerExtension,
            releaseYear = episode.releaseYear ?: series.releaseYear,
            airDate = episode.airDate,
            description = episode.description ?: series.description,
            rating = episode.rating ?: series.rating,
            genre = series.genre,
            duration = episode.duration,
            cast = series.cast,
            director = series.director,
            providerSubtitles = episode.providerSubtitles,
            sourceId = context.source.id,
        )

    /**
     * An M3U item plays its own URL; an Xtream item gets the provider's movie or series address
     * for each candidate container.
     */
    private fun vodUrls(
        context: VodSourceContext,
        ownUrl: String?,
        streamId: Int,
        extension: String?,
        candidates: (String, String, String, Int, String?) -> List<String>,
    ): List<String> {
        // A blank own address is ignored.
        val own = listOfNotNull(ownUrl?.takeIf { it.isNotBlank() })
        if (context.source.sourceType == PlaylistSourceType.M3u) {
            return own.ifEmpty { error("This playlist item has no stream address. Refresh the playlist.") }
        }
        val credentials = context.credentials
        // The own address comes first, followed by the built candidates; distinct removes an own
        // address that equals a built one.
        return (own + candidates(context.source.serverUrl, credentials.username, credentials.password, streamId, extension))
            .distinct()
    }

    /**
     * The first address is played and the rest become fallbacks. vodUrls never returns an empty
     * list: Xtream always adds mp4 and mkv, and M3U fails when it has no address. A negative start
     * position becomes 0.
     */
    private fun vodPlaybackRequest(
        context: VodSourceContext,
        urls: List<String>,
        metadata: VodPlaybackMetadata,
        streamId: Int,
        startPositionMillis: Long,
    ): PlaybackRequest = PlaybackRequest(
        sourceId = context.source.id,
        sourceName = context.source.displayName,
        channel = Channel(
            id = metadata.progressKey,
            streamId = streamId,
            categoryId = metadata.categoryId,
            name = metadata.title,
            logoUrl = metadata.posterUrl,
            epgChannelId = null,
            containerExtension = metadata.containerExtension,
            streamUrl = urls.first(),
        ),
        streamUrl = urls.first(),
        fallbackStreamUrls = urls.drop(1),
        isLiveTv = false,
        startPositionMillis = startPositionMillis.coerceAtLeast(0L),
        vodMetadata = metadata,
        providerRequestIdentity = providerRequestIdentity(context.source),
    )

    override suspend fun getNextEpisode(currentEpisode: VodPlaybackMetadata.Episode): Result<Episode?> = runCatching {
        val summary = SeriesSummary(
            seriesId = currentEpisode.seriesId,
            title = currentEpisode.showTitle,
            categoryId = currentEpisode.categoryId,
            posterUrl = currentEpisode.posterUrl,
        )
        // The series detail may be fetched from the provider when no complete copy is stored.
        findNextEpisode(getSeriesDetails(summary).getOrThrow(), currentEpisode)
    }

    override suspend fun getCachedUpNextEpisodeItem(
        progress: VodPlaybackProgress.Episode,
        allowStale: Boolean,
    ): ContinueWatchingItem.Episode? {
        val context = currentVodContext() ?: return null
        val summary = SeriesSummary(
            seriesId = progress.seriesId,
            title = progress.showTitle,
            categoryId = progress.categoryId,
            posterUrl = progress.posterUrl,
        )
        val cached = cacheStore.readSeriesDetail(context.cacheKey, progress.seriesId)
        // Any stored detail is used when stale data is allowed; otherwise only a complete one is
        // used.
        val series = if (cached != null && (allowStale || cached.isCompleteCachedSeriesDetail())) {
            cached
        } else {
            coroutineScope(
                DefaultVodRepositoryGetCachedUpNextEpisodeItemRefreshedSeriesClosure(cached, this, summary, context, summary, progress),
            )
        } ?: return null
        val current = VodPlaybackMetadata.Episode(
            seriesId = progress.seriesId,
            episodeId = progress.episodeId,
            showTitle = progress.showTitle,
            seasonNumber = progress.seasonNumber,
            episodeNumber = progress.episodeNumber,
            episodeTitle = progress.episodeTitle,
            sourceId = progress.sourceId,
        )
        // Null when there is no next episode in the detail.
        val next = findNextEpisode(series, current) ?: return null
        return ContinueWatchingItem.Episode(
            sourceId = progress.sourceId,
            seriesId = series.seriesId,
            episodeId = next.episodeId,
            showTitle = series.title,
            seasonNumber = next.seasonNumber,
            episodeNumber = next.episodeNumber,
            episodeTitle = next.title,
            title = series.title,
            categoryId = series.categoryId,
            posterUrl = next.posterUrl ?: series.posterUrl,
            backdropUrl = series.backdropUrl,
            containerExtension = next.containerExtension,
            airDate = next.airDate,
            playbackPositionMillis = 0L,
            totalDurationMillis = 0L,
            percentageWatched = 0f,
            lastWatchedEpochMillis = progress.lastWatchedEpochMillis,
            isUpNext = true,
            isAvailable = next.isAvailable,
        )
    }

    // ---- more like this ----

    override suspend fun getMoreLikeMovies(
        movie: MovieDetail,
        limit: Int,
        onInitialReady: (List<MovieSummary>) -> Unit,
    ): Result<List<MovieSummary>> = runCatching {
        val context = currentVodContext() ?: return@runCatching emptyList()
        // The limit is clamped to 1..50: 0 becomes 1 and 80 becomes 50. The limit is part of the
        // cache key, so each limit has its own cached list.
        val safeLimit = limit.coerceIn(1, 50)
        val relatedCacheKey = "${context.cacheKey}:movie:${movie.movieStreamId}:$safeLimit"
        // A cached list is projected again on each read, so the title itself is removed and the
        // multi-playlist tag follows the current setting.
        cacheManager.getMovieRelated(relatedCacheKey)?.let { return@runCatching project(movie, context, it) }
        coroutineScope(
            DefaultVodRepositoryGetMoreLikeMoviesClosure2x2(context, this, movie, movie, onInitialReady, relatedCacheKey, safeLimit),
        )
    }

    override suspend fun getMoreLikeSeries(
        series: SeriesDetail,
        limit: Int,
        onInitialReady: (List<SeriesSummary>) -> Unit,
    ): Result<List<SeriesSummary>> = runCatching {
        val context = currentVodContext() ?: return@runCatching emptyList()
        val safeLimit = limit.coerceIn(1, 50)
        val relatedCacheKey = "${context.cacheKey}:series:${series.seriesId}:$safeLimit"
        cacheManager.getSeriesRelated(relatedCacheKey)?.let { return@runCatching projectMoreLikeSeries(series, context, it) }
        coroutineScope(
            DefaultVodRepositoryGetMoreLikeSeriesClosure2x2(context, this, series, series, onInitialReady, relatedCacheKey, safeLimit),
        )
    }

    /**
     * Drops the title itself and tags the rest with the source when several playlists are shown
     * together.
     */
    internal fun project(movie: MovieDetail, context: VodSourceContext, items: List<MovieSummary>): List<MovieSummary> =
        items.filter { it.movieStreamId != movie.movieStreamId }
            .map { if (isMultiPlaylistEnabled()) it.projectForVodSource(context.source.id) else it }

    internal fun projectMoreLikeSeries(series: SeriesDetail, context: VodSourceContext, items: List<SeriesSummary>): List<SeriesSummary> =
        items.filter { it.seriesId != series.seriesId }
            .map { if (isMultiPlaylistEnabled()) it.projectForVodSource(context.source.id) else it }

    /** Titles already on screen: the loaded rows of the same category first. */
    internal fun fastMovieRelatedCandidates(movie: MovieDetail): List<MovieSummary> {
        val rows = mutableMovieItemsByCategory.value
        // The movie's own category row comes first, then every published row; distinctBy keeps the
        // first copy. A null categoryId looks up key "".
        return (rows[movie.categoryId.orEmpty()].orEmpty() + rows.values.flatten())
            .distinctBy { it.movieStreamId }
            .take(VOD_RELATED_FAST_CANDIDATE_LIMIT)
    }

    internal fun fastSeriesRelatedCandidates(series: SeriesDetail): List<SeriesSummary> {
        val rows = mutableSeriesItemsByCategory.value
        return (rows[series.categoryId.orEmpty()].orEmpty() + rows.values.flatten())
            .distinctBy { it.seriesId }
            .take(VOD_RELATED_FAST_CANDIDATE_LIMIT)
    }

    /** The fast candidates plus the stored category and a title search in the cached catalogue. */
    internal suspend fun localMovieRelatedCandidates(
        context: VodSourceContext,
        movie: MovieDetail,
        fastCandidates: List<MovieSummary>,
    ): List<MovieSummary> {
        // Reads the first page of up to 120 items of the stored category in provider order; a
        // failed read adds nothing.
        val categoryItems = movie.categoryId?.let { categoryId ->
            runCatching {
                cacheStore.readMovieCategoryPage(context.cacheKey, context.source.id, categoryId, "", 1, 120, VodCatalogSort.ProviderOrder)
            }.getOrNull()?.items
        }.orEmpty()
        // Searches at most 80 items when a franchise query can be built; without a query there is
        // no search.
        val searchItems = vodRelatedFranchiseQuery(movie)?.let { query ->
            runCatching { cacheStore.searchMovies(context.cacheKey, context.source.id, query, 1, 80, VodCatalogSort.ProviderOrder) }
                .getOrNull()?.items
        }.orEmpty()
        // Order after de-duplication: on-screen titles, then category items, then search hits.
        return (fastCandidates + categoryItems + searchItems).distinctBy { it.movieStreamId }
    }

    /**
     * Same steps as localMovieRelatedCandidates, for series and seriesId.
     */
    internal suspend fun localSeriesRelatedCandidates(
        context: VodSourceContext,
        series: SeriesDetail,
        fastCandidates: List<SeriesSummary>,
    ): List<SeriesSummary> {
        val categoryItems = series.categoryId?.let { categoryId ->
            runCatching {
                cacheStore.readSeriesCategoryPage(context.cacheKey, context.source.id, categoryId, "", 1, 120, VodCatalogSort.ProviderOrder)
            }.getOrNull()?.items
        }.orEmpty()
        val searchItems = vodRelatedFranchiseQuery(series)?.let { query ->
            runCatching { cacheStore.searchSeries(context.cacheKey, context.source.id, query, 1, 80, VodCatalogSort.ProviderOrder) }
                .getOrNull()?.items
        }.orEmpty()
        return (fastCandidates + categoryItems + searchItems).distinctBy { it.seriesId }
    }

    // ---- trailers and subtitles ----

    override suspend fun findMovieTrailer(movie: MovieDetail): Result<VodTrailerLookupResult?> = runCatching {
        // A provider trailer wins. The middleware is asked only when none exists, and its answer
        // is normalised.
        movie.providerTrailerResult()?.let { return@runCatching it }
        val client = vodMiddlewareClient?.takeIf { it.isConfigured() } ?: return@runCatching null
        val context = currentVodContext() ?: return@runCatching null
        client.findMovieTrailer(context.source.id, movie).getOrThrow().normalizedTrailerResult()
    }

    override suspend fun findSeriesTrailer(series: SeriesDetail): Result<VodTrailerLookupResult?> = runCatching {
        series.providerTrailerResult()?.let { return@runCatching it }
        val client = vodMiddlewareClient?.takeIf { it.isConfigured() } ?: return@runCatching null
        val context = currentVodContext() ?: return@runCatching null
        client.findSeriesTrailer(context.source.id, series).getOrThrow().normalizedTrailerResult()
    }

    override suspend fun searchOnlineSubtitles(
        metadata: VodPlaybackMetadata,
        localQuery: String?,
        language: String,
    ): Result<List<OnlineSubtitleTrack>> {
        // Subtitles depend on isSubtitleLookupEnabled, not on isConfigured.
        val client = vodMiddlewareClient?.takeIf { it.isSubtitleLookupEnabled() }
            ?: return Result.failure(IllegalStateException("Online subtitles are not available."))
        val context = currentVodContext() ?: return Result.failure(IllegalStateException("Connect a playlist to search subtitles."))
        // The playlist credentials go to the middleware along with the playback metadata.
        return client.searchSubtitles(context.source.id, context.credentials, metadata, language, localQuery)
    }

    override suspend fun downloadOnlineSubtitle(track: OnlineSubtitleTrack): Result<VodSubtitleTrack> {
        val client = vodMiddlewareClient?.takeIf { it.isSubtitleLookupEnabled() }
            ?: return Result.failure(IllegalStateException("Online subtitles are not available."))
        val context = currentVodContext() ?: return Result.failure(IllegalStateException("Connect a playlist to download subtitles."))
        return client.downloadSubtitle(context.source.id, track)
    }

    // ---- catalogue metadata enrichment ----

    override suspend fun scheduleCatalogMetadataEnrichment(playlistId: String) {
        // Only the selected playlist is enriched; a request for another id does nothing.
        val context = currentVodContext()?.takeIf { it.source.id == playlistId } ?: return
        val client = vodMiddlewareClient?.takeIf { it.isConfigured() } ?: return
        synchronized(jobLock) {
            if (enrichmentJobs[playlistId]?.isActive == true) return
            enrichmentJobs[playlistId] = repositoryScope.launch {
                runCatching { runCatalogMetadataEnrichment(context, "scheduled", client) }
                    .onFailure { error ->
                        if (error is CancellationException) throw error
                        // Other failures are logged, and the progress is then marked inactive
                        // below.
                        Log.e(TAG, "VOD catalog metadata enrichment stopped safely source=${context.source.id}", error)
                    }
                markCatalogMetadataEnrichmentInactive(context.source.id)
            }
        }
    }

    override suspend fun scheduleCatalogSearchIndex(playlistId: String) {
        val context = currentVodContext()?.takeIf { it.source.id == playlistId } ?: return
        // Only stores that also implement IndexedVodCatalogCacheStore get the index; the movie
        // index is rebuilt before the series index.
        runCatching {
            (cacheStore as? IndexedVodCatalogCacheStore)?.let { indexedStore ->
                indexedStore.rebuildCatalogSearchIndex(context.cacheKey, VodContentType.Movie)
                indexedStore.rebuildCatalogSearchIndex(context.cacheKey, VodContentType.Series)
            }
        }.onFailure { error ->
            if (error is CancellationException) throw error
            Log.w(TAG, "VOD search index build failed source=$playlistId: ${error.safeVodLogMessage()}")
        }
    }

    /**
     * Fills missing genre and release year of the stored movies, and release dates of the stored
     * series, from the middleware.
     */
    internal suspend fun runCatalogMetadataEnrichment(
        context: VodSourceContext,
        reason: String,
        client: VodMiddlewareClient? = vodMiddlewareClient,
    ) {
        val middleware = client?.takeIf { it.isConfigured() } ?: return
        val movieCandidates = cacheStore.readMovies(context.cacheKey).map { it.toMovieSummary() }
        val states = cacheStore.readMovieFilterMetadataStates(context.cacheKey)
        // Each stored movie is checked against its saved hydration state at the current time.
        val pending = movieCandidates.filter { needsMovieFilterMetadataHydration(it, states[it.movieStreamId], System.currentTimeMillis()) }
        mutableMetadataEnrichmentProgress.value = VodMetadataEnrichmentProgress(context.source.id, true, pending.size, 0)
        // A negative wait means the default window of ten minutes. A pass that stopped on a rate
        // limit skips the follow-up.
        if (pending.isNotEmpty() && awaitMovieFilterMetadataWindow(context, reason, "initial", -1)) {
            val pass = runMovieFilterMetadataHydrationPass(middleware, context, pending, reason, "initial")
            if (!pass.stopped) runMovieFilterMetadataFollowUp(pending, context, reason, middleware)
        }
        // At most 300 series candidates are read. A failed release-date request counts as no
        // updates.
        val seriesCandidates = cacheStore.readReleaseDateCandidates(context.cacheKey, VodContentType.Series, 300)
        if (seriesCandidates.isNotEmpty()) {
            val updates = middleware.releaseDates(context.source.id, seriesCandidates).getOrDefault(emptyList())
            DefaultVodRepositoryEnrichCatalogMetadataBatchClosure3(emptyList(), this, context, updates)()
        }
        // Stored metadata may have changed, so sorted pages are rebuilt on their next read.
        clearSortedCategoryPageCaches()
    }

    internal fun markCatalogMetadataEnrichmentInactive(sourceId: String) {
        // Keeps the source id but resets the rest of the progress to its defaults.
        mutableMetadataEnrichmentProgress.value = VodMetadataEnrichmentProgress(sourceId = sourceId)
    }

    /** Waits until playback and navigation leave room for background work. */
    internal suspend fun awaitMovieFilterMetadataWindow(
        context: VodSourceContext,
        reason: String,
        label: String,
        maxWaitMs: Long,
    ): Boolean {
        // Without a work coordinator, the work starts at once.
        val coordinator = workCoordinator ?: return true
        val waitMs = if (maxWaitMs < 0) 10L * 60L * 1000L else maxWaitMs
        // The request name combines label and reason, for example
        // "vod_filter_metadata_initial_scheduled".
        val allowed = coordinator.awaitIdleForPrefetch("vod_filter_metadata_${label}_$reason", waitMs)
        if (!allowed) Log.i(TAG, "VOD movie filter metadata deferred source=${context.source.id} reason=$reason pass=$label")
        return allowed
    }

    internal suspend fun runMovieFilterMetadataHydrationPass(
        client: VodMiddlewareClient,
        context: VodSourceContext,
        candidates: List<MovieSummary>,
        reason: String,
        label: String,
    ): MovieFilterMetadataPassResult {
        var received = 0
        var written = 0
        var failed = 0
        // Candidates go out in batches of 300: 650 movies give batches of 300, 300 and 50.
        for (batch in candidates.chunked(300)) {
            val result = client.filterMetadata(
                context.source.id,
                batch.map { VodFilterMetadataCandidate(VodContentType.Movie, it.movieStreamId, it.title, it.releaseYear, it.categoryId) },
            )
            val updates = result.getOrElse { error ->
                if (error is CancellationException) throw error
                Log.w(TAG, "VOD movie filter metadata pass failed source=${context.source.id} reason=$reason pass=$label: ${error.safeVodLogMessage()}")
                failed += batch.size
                // The first failed batch ends the pass, and later batches are not sent. stopped is
                // true only when the failure is a rate limit.
                return MovieFilterMetadataPassResult(received, written, 0, failed, stopped = isVodRateLimit(error))
            }
            received += updates.size
            // Updates for other content types count as received but are not written.
            val movieUpdates = updates.filter { it.contentType == VodContentType.Movie }
                .map { VodMovieFilterMetadataUpdate(it.itemId, it.genre, it.releaseYear) }
            DefaultVodRepositoryEnrichCatalogMetadataBatchClosure3(movieUpdates, this, context, emptyList())()
            written += movieUpdates.size
            // The remaining count is candidates minus updates received, never below 0. If 650
            // candidates get 280 updates from the first batch, 370 remain.
            mutableMetadataEnrichmentProgress.value = VodMetadataEnrichmentProgress(
                context.source.id,
                true,
                (candidates.size - received).coerceAtLeast(0),
                0,
            )
        }
        return MovieFilterMetadataPassResult(received, written, 0, failed, stopped = false)
    }

    internal suspend fun hydrateMovieMetadata(context: VodSourceContext, movies: List<MovieSummary>) {
        val client = vodMiddlewareClient?.takeIf { it.isConfigured() } ?: return
        // This runs without waiting for an idle window and is labelled "priority" in logs.
        runMovieFilterMetadataHydrationPass(client, context, movies, "priority", "priority")
    }

    internal suspend fun hydrateSeriesMetadata(context: VodSourceContext, seriesList: List<SeriesSummary>) {
        val client = vodMiddlewareClient?.takeIf { it.isConfigured() } ?: return
        val candidates = seriesList.map { VodReleaseDateCandidate(VodContentType.Series, it.seriesId, it.title, it.releaseYear, it.categoryId) }
        // A failed request counts as no updates.
        val updates = client.releaseDates(context.source.id, candidates).getOrDefault(emptyList())
        DefaultVodRepositoryEnrichCatalogMetadataBatchClosure3(emptyList(), this, context, updates)()
    }

    internal fun logVodHeapBudget(work: String, sourceId: String) {
        val runtime = Runtime.getRuntime()
        Log.i(
            TAG,
            "VOD heap budget work=$work source=$sourceId usedMb=${(runtime.totalMemory() - runtime.freeMemory()) / 1_048_576} " +
                "maxMb=${runtime.maxMemory() / 1_048_576} profile=${deviceProfile.label}",
        )
    }

    /** Optional work needs the Java heap below the pressure line. */
    internal fun optionalVodWorkHasHeapHeadroom(work: String, sourceId: String): Boolean {
        val runtime = Runtime.getRuntime()
        // A null pressure means there is enough headroom.
        val pressure = javaHeapAdmissionPressure(runtime.totalMemory() - runtime.freeMemory(), runtime.maxMemory())
        if (pressure != null) Log.i(TAG, "VOD optional work skipped work=$work source=$sourceId memory=${pressure.label}")
        return pressure == null
    }

    override suspend fun prepareForPlayback(itemId: String) {
        // Memory caches are cleared before playback starts.
        cacheManager.clearForVodPlayback()
    }
}

/**
 * Copies every summary field into a detail; the category name is not carried over. This gives M3U
 * items their detail.
 */
private fun MovieSummary.toMovieDetail(): MovieDetail = MovieDetail(
    movieStreamId = movieStreamId,
    title = title,
    categoryId = categoryId,
    posterUrl = posterUrl,
    containerExtension = containerExtension,
    rating = rating,
    description = description,
    cast = cast,
    director = director,
    genre = genre,
    releaseYear = releaseYear,
    duration = duration,
    backdropUrl = backdropUrl,
    trailerUrl = trailerUrl,
    addedAtEpochSeconds = addedAtEpochSeconds,
    updatedAtEpochSeconds = updatedAtEpochSeconds,
    metadataStatus = metadataStatus,
    streamUrl = streamUrl,
    sourceId = sourceId,
)

/**
 * The category name comes from base and is null when no base is given.
 */
private fun MovieDetail.toMovieSummary(base: MovieSummary? = null): MovieSummary = MovieSummary(
    movieStreamId = movieStreamId,
    title = title,
    categoryId = categoryId,
    posterUrl = posterUrl,
    containerExtension = containerExtension,
    rating = rating,
    description = description,
    cast = cast,
    director = director,
    genre = genre,
    releaseYear = releaseYear,
    duration = duration,
    backdropUrl = backdropUrl,
    trailerUrl = trailerUrl,
    addedAtEpochSeconds = addedAtEpochSeconds,
    updatedAtEpochSeconds = updatedAtEpochSeconds,
    metadataStatus = metadataStatus,
    categoryName = base?.categoryName,
    streamUrl = streamUrl,
    sourceId = sourceId,
)

/**
 * Starts from base, so ids, category and source stay. The poster falls back to base, while other
 * fields are replaced even with null.
 */
private fun SeriesDetail.toSeriesSummary(base: SeriesSummary): SeriesSummary = base.copy(
    title = title,
    posterUrl = posterUrl ?: base.posterUrl,
    rating = rating,
    description = description,
    cast = cast,
    director = director,
    genre = genre,
    releaseYear = releaseYear,
    duration = duration,
    backdropUrl = backdropUrl,
    trailerUrl = trailerUrl,
    metadataStatus = metadataStatus,
)

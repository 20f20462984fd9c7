/*
 * Presents several active Xtream playlists as one VOD catalog, and passes single-playlist work,
 * playback, details and metadata calls to a wrapped VodRepository. Collectors started at
 * construction watch four things: settings, the active source set, the delegate's catalog flows
 * and the combined favourites. The home projection reaches the read-only StateFlows through
 * publishHomeState. Category pages are routed by id: the favourites id pages in-memory favourites,
 * the aggregate id runs a streaming merge over every source's indexed cache, and any other id is
 * decoded as a qualified source category. Searches query each source's index, rank all candidates
 * together and slice one page, and two mutexes guard the caches, always taken projectionMutex
 * first.
 */
package com.nordavex.nerdypopcorn.multiplaylist.data

import android.os.SystemClock
import android.util.Log
import com.nordavex.nerdypopcorn.data.AppMemoryPressureLevel
import com.nordavex.nerdypopcorn.data.IndexedVodCatalogCacheStore
import com.nordavex.nerdypopcorn.data.SettingsRepository
import com.nordavex.nerdypopcorn.data.VodHomeRows
import com.nordavex.nerdypopcorn.data.VodRepository
import com.nordavex.nerdypopcorn.domain.ContinueWatchingItem
import com.nordavex.nerdypopcorn.domain.Episode
import com.nordavex.nerdypopcorn.domain.MovieDetail
import com.nordavex.nerdypopcorn.domain.MovieSummary
import com.nordavex.nerdypopcorn.domain.OnlineSubtitleTrack
import com.nordavex.nerdypopcorn.domain.SeriesDetail
import com.nordavex.nerdypopcorn.domain.SeriesSummary
import com.nordavex.nerdypopcorn.domain.VodCatalogFilter
import com.nordavex.nerdypopcorn.domain.VodCatalogItem
import com.nordavex.nerdypopcorn.domain.VodCatalogPage
import com.nordavex.nerdypopcorn.domain.VodCatalogSort
import com.nordavex.nerdypopcorn.domain.VodCategory
import com.nordavex.nerdypopcorn.domain.VodContentType
import com.nordavex.nerdypopcorn.domain.VodDecadeFilter
import com.nordavex.nerdypopcorn.domain.VodGenreFilter
import com.nordavex.nerdypopcorn.domain.VodPlaybackMetadata
import com.nordavex.nerdypopcorn.domain.VodPlaybackProgress
import com.nordavex.nerdypopcorn.domain.VodQualityFilter
import com.nordavex.nerdypopcorn.multiplaylist.domain.QualifiedCategoryKey
import com.nordavex.nerdypopcorn.search.EntertainmentSearchQuery
import com.nordavex.nerdypopcorn.search.rankMovieSearchResults
import com.nordavex.nerdypopcorn.search.rankSeriesSearchResults
import com.nordavex.nerdypopcorn.settings.AppSettings
import com.nordavex.nerdypopcorn.util.VodCatalogSortKey
import com.nordavex.nerdypopcorn.util.compareVodCatalogSortKeys
import com.nordavex.nerdypopcorn.util.sortedForVodCatalog
import com.nordavex.nerdypopcorn.util.vodCatalogSortKey
import com.nordavex.nerdypopcorn.xtream.PlaylistContentType
import com.nordavex.nerdypopcorn.xtream.XtreamRepository
import com.nordavex.nerdypopcorn.xtream.XtreamSource
import java.util.LinkedHashMap
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.sync.withLock

// Merges several Xtream playlists into one VOD catalog, forwarding single-source work to the delegate.
internal class MultiPlaylistVodRepository(
    internal val delegate: VodRepository,
    internal val xtreamRepository: XtreamRepository,
    internal val indexedCacheStore: IndexedVodCatalogCacheStore,
    internal val homeCacheStore: MultiPlaylistVodHomeCacheStore,
    internal val favoritesState: MultiPlaylistVodFavoritesState,
    private val settingsRepository: SettingsRepository,
) : VodRepository by delegate, MultiPlaylistVodCatalogState {
    /**
     * Last settings seen by aggregatePage. When it is still null, aggregatePage waits for the
     * first settings emission and stores it here. Volatile because coroutines on different threads
     * write and read it.
     */
    @Volatile
    internal var latestSettings: AppSettings? = null
    /**
     * Set to true by prepareForPlayback and back to false by requestHomeProjection. While it is
     * true, aggregatePage merges into a throwaway session map, so pages built during playback are
     * not kept.
     */
    @Volatile
    internal var browseRowsReleasedForPlayback = false
    /**
     * Guards the home rows caches, the playback flag and changes to requestedHomeContentType.
     * Where both locks are held, this one is taken first and pageMutex inside it, as in
     * prepareForPlayback and releaseMultiPlaylistVodMemory; new code taking them in the other
     * order could deadlock against those two.
     */
    internal val projectionMutex = kotlinx.coroutines.sync.Mutex()
    /**
     * Serializes the whole of aggregatePage, because sessions and their per-source cursors are
     * mutable and two merges at once would interleave consumption. Every change to the two page
     * session maps in this class also happens under it.
     */
    internal val pageMutex = kotlinx.coroutines.sync.Mutex()
    /**
     * Backing flows written by publishHomeState and refreshFavoriteCounts. Callers only see them
     * through the read-only views declared below.
     */
    private val mutableMovieCategories = MutableStateFlow<List<VodCategory>>(emptyList())
    private val mutableSeriesCategories = MutableStateFlow<List<VodCategory>>(emptyList())
    private val mutableMovieItemsByCategory =
        MutableStateFlow<Map<String, List<MovieSummary>>>(emptyMap())
    private val mutableSeriesItemsByCategory =
        MutableStateFlow<Map<String, List<SeriesSummary>>>(emptyMap())
    private val mutableMovieItemCountsByCategory = MutableStateFlow<Map<String, Int>>(emptyMap())
    private val mutableSeriesItemCountsByCategory = MutableStateFlow<Map<String, Int>>(emptyMap())
    private val mutableSourceSections =
        MutableStateFlow<List<MultiPlaylistVodSourceSection>>(emptyList())
    /**
     * Full home snapshot. Its isReady flag decides whether refreshFavoriteCounts rebuilds the
     * snapshot or only patches the count flows.
     */
    internal val mutableHomeState = MutableStateFlow(MultiPlaylistVodHomeState())
    /**
     * Content type whose home rows were last asked for. requestHomeProjection sets it and
     * prepareForPlayback clears it to null.
     */
    internal val requestedHomeContentType = MutableStateFlow<VodContentType?>(null)
    /**
     * Home rows per source, cache key and sort. With accessOrder true, iteration runs from least
     * to most recently used, so cacheHomeRows evicts from the head of the map. The clears in this
     * class run under projectionMutex.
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
     * Aggregate merge sessions for movie pages, with the session limit as initial capacity. Access
     * order makes the first entry the least recently used, and aggregatePageSession evicts that
     * one first. Every read and change here happens under pageMutex.
     */
    internal val moviePageSessions =
        LinkedHashMap<AggregatePageSessionKey, AggregatePageSession<MovieSummary>>(
            MAX_AGGREGATE_PAGE_SESSIONS_PER_CONTENT,
            PAGE_SESSION_CACHE_LOAD_FACTOR,
            /* accessOrder = */
            true,
        )
    /**
     * Series counterpart of moviePageSessions, with the same ordering and locking.
     */
    internal val seriesPageSessions =
        LinkedHashMap<AggregatePageSessionKey, AggregatePageSession<SeriesSummary>>(
            MAX_AGGREGATE_PAGE_SESSIONS_PER_CONTENT,
            PAGE_SESSION_CACHE_LOAD_FACTOR,
            /* accessOrder = */
            true,
        )

    override val movieCategories: StateFlow<List<VodCategory>> = mutableMovieCategories.asStateFlow()
    override val seriesCategories: StateFlow<List<VodCategory>> = mutableSeriesCategories.asStateFlow()
    override val movieItemsByCategory: StateFlow<Map<String, List<MovieSummary>>> =
        mutableMovieItemsByCategory.asStateFlow()
    override val seriesItemsByCategory: StateFlow<Map<String, List<SeriesSummary>>> =
        mutableSeriesItemsByCategory.asStateFlow()
    override val movieItemCountsByCategory: StateFlow<Map<String, Int>> =
        mutableMovieItemCountsByCategory.asStateFlow()
    override val seriesItemCountsByCategory: StateFlow<Map<String, Int>> =
        mutableSeriesItemCountsByCategory.asStateFlow()

    override val sourceSections: StateFlow<List<MultiPlaylistVodSourceSection>> = mutableSourceSections.asStateFlow()
    override val homeState: StateFlow<MultiPlaylistVodHomeState> = mutableHomeState.asStateFlow()

    override val metadataEnrichmentProgress
        get() = delegate.metadataEnrichmentProgress

    override val movieLoadState
        get() = delegate.movieLoadState

    override val seriesLoadState
        get() = delegate.seriesLoadState

    /**
     * SupervisorJob keeps a failure in one launched collector or release job from cancelling the
     * others. The work starts on Dispatchers.IO.
     */
    private val scope = CoroutineScope(
        SupervisorJob() + Dispatchers.IO,
    )

    init {
        // Settings are collected for the life of the scope into a handler that holds this
        // repository.
        scope.launch {
            settingsRepository.settings.collect(
                MultiPlaylistVodRepositoryClosure1x1(this@MultiPlaylistVodRepository),
            )
        }

        // conflate drops intermediate emissions while a handler runs. collectLatest cancels a
        // running handler when a newer combination of sources, active ids and the multi-playlist
        // switch arrives, so only the latest configuration is processed to completion.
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

        // The same latest-wins handling, applied to the delegate's selected-source categories and
        // preview items.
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

        // A plain collect, unlike the two collectors above: every combined favourites emission is
        // handled in turn, and the next one never cancels it.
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
     * Merged page for the All Movies id. The last argument builds the per-source page fetch from
     * pageSize, sort and filter. The upstream id only feeds the list name, which comes out as
     * multi_playlist_sqlite_all_movies.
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

    /**
     * Builds one page of the merged list. Pages are produced strictly in order and cached per
     * session, so asking for page 5 on a fresh session merges pages 1 to 4 first. Each page takes
     * items one at a time from whichever source head sorts first and skips items in hidden
     * categories. It stops once pageSize items are kept or every source is drained.
     */
    private suspend fun <T : VodCatalogItem> aggregatePage(
        contentType: VodContentType,
        categoryId: String,
        categoryName: String,
        upstreamCategoryId: String,
        page: Int,
        pageSize: Int,
        sort: VodCatalogSort,
        filter: VodCatalogFilter,
        sessions: MutableMap<AggregatePageSessionKey, AggregatePageSession<T>>,
        fetchSourcePage: suspend (MultiPlaylistVodSourceContext, Int) -> SourceAggregatePage<T>?,
    ): VodCatalogPage<T> = pageMutex.withLock {
        // Out-of-range input is clamped: page 0 or -3 becomes page 1, and pageSize 0 becomes 1.
        val safePage = page.coerceAtLeast(1)
        val safePageSize = pageSize.coerceAtLeast(1)
        val startedAtMs = SystemClock.elapsedRealtime()
        // While browse rows are released for playback, cached sessions are not reused
        val sessionsForRequest = if (browseRowsReleasedForPlayback) {
            mutableMapOf()
        } else {
            sessions
        }
        // The active sources that carry this content type, in the order the repository returns
        // them. That order becomes the sourceOrder used to break ties in the merge.
        val contexts = xtreamRepository.activeMultiPlaylistVodSourceContexts(
            contentType.toPlaylistContentType(),
        )
        val settingsStartedAtMs = SystemClock.elapsedRealtime()
        // The elvis branch runs only while no settings are cached. first() suspends until the
        // settings flow emits, and settingsMs in the log measures that wait.
        val settings = latestSettings ?: settingsRepository.settings.first()
            .also { latestSettings = it }
        val settingsMs = SystemClock.elapsedRealtime() - settingsStartedAtMs
        // Maps each source id to the category ids hidden for this content type. For example, if
        // settings hide category 12 in source a, the map holds a to {12}, and an item whose
        // qualified category decodes to source a and category 12 is skipped.
        val hiddenIdsBySource =
            contexts.associate { context ->
                context.source.id to when (contentType) {
                    VodContentType.Movie -> settings.categoryVisibility.hiddenMovieIdsForSource(
                        context.source.id,
                    )

                    VodContentType.Series -> settings.categoryVisibility.hiddenSeriesIdsForSource(
                        context.source.id,
                    )
                }
            }
        // A change to the category, sort, filter, page size or the list of active sources with
        // their cache keys gives a different key, and so a fresh session. Two sources give a
        // signature such as a:k1|b:k2; a refreshed cache key in b changes it.
        val sessionKey = AggregatePageSessionKey(
            categoryId = categoryId,
            sort = sort,
            filter = filter,
            pageSize = safePageSize,
            sourceSignature = contexts.joinToString(separator = "|") { context -> sourceContextKey(context) },
        )
        // Reuses the session stored under this key, or creates one with a fresh cursor for every
        // source.
        val session = aggregatePageSession(sessionsForRequest, sessionKey, contexts)
        // A page that is already cached is answered without touching any source.
        session.cachedPage(safePage)?.let { items ->
            val totals = session.sourceStates.map { state -> state.total }
            // The total is unknown as soon as one source has not reported its count
            val total = if (totals.any { it == null }) null else totals.sumOf { it ?: 0 }
            Log.d(
                "MultiPlaylistVod",
                "multi_playlist_vod_aggregate_page type=${contentType.name} page=$safePage sources=${contexts.size} items=${items.size} settingsMs=$settingsMs totalMs=${SystemClock.elapsedRealtime() - startedAtMs}",
            )
            // hasMore is also true when a later page was already produced and is either cached
            // with items or evicted. For example, with the sources drained and lastProducedPage 3,
            // a request for page 2 gives true if page 3 is cached with items, and false if page 3
            // is cached empty.
            return@withLock VodCatalogPage(
                sourceId = "multi-playlist",
                contentType = contentType,
                categoryId = categoryId,
                categoryName = categoryName,
                page = safePage,
                pageSize = safePageSize,
                hasMore = session.hasMoreItems() ||
                    (safePage < session.lastProducedPage && session.cachedPage(safePage + 1)?.isEmpty() != true),
                items = items,
                totalAvailableCount = total,
                sourceListName = "multi_playlist_sqlite_${upstreamCategoryId.substringAfter("__nerdy_").substringBefore("__")}",
                false,
                true,
                true,
            )
        }
        // The merge only moves forward, so an evicted page at or before lastProducedPage cannot be
        // rebuilt on its own, and the whole session restarts. For example, with pages 1 to 5
        // produced and pages 3 to 5 cached, a request for page 1 resets the session and merges
        // page 1 again.
        if (session.shouldResetFor(safePage)) {
            session.reset()
        }
        // Produces each missing page up to the requested one and caches every page on the way.
        // With three pages kept per session, only the last three survive.
        while (session.lastProducedPage < safePage) {
            val nextPage = session.lastProducedPage + 1
            // Items of categories hidden in their source are skipped; a source with no hidden set
            // contributes an empty set, so none of its categories count as hidden.
            val produced = readNextAggregatePage(
                session = session,
                sort = sort,
                limit = safePageSize,
                fetchSourcePage = fetchSourcePage,
                includeItem = { item -> isNotInExcludedCategory(hiddenIdsBySource, item) },
            )
            session.cachePage(nextPage, produced)
            session.lastProducedPage = nextPage
            // Stops early once a page comes back empty and no source has anything left. A request
            // past the end then gets an empty items list instead of looping forever.
            if (produced.isEmpty() && !session.hasMoreItems()) break
        }
        // orEmpty covers the case where the loop above broke off before the requested page was
        // produced.
        val items = session.cachedPage(safePage).orEmpty()
        val totals = session.sourceStates.map { state -> state.total }
        // The total is unknown as soon as one source has not reported its count
        val total = if (totals.any { it == null }) null else totals.sumOf { it ?: 0 }
        Log.d(
            "MultiPlaylistVod",
            "multi_playlist_vod_aggregate_page type=${contentType.name} page=$safePage sources=${contexts.size} items=${items.size} settingsMs=$settingsMs totalMs=${SystemClock.elapsedRealtime() - startedAtMs}",
        )
        // In this branch hasMore depends only on whether any source still has buffered or
        // unfetched items.
        VodCatalogPage(
            sourceId = "multi-playlist",
            contentType = contentType,
            categoryId = categoryId,
            categoryName = categoryName,
            page = safePage,
            pageSize = safePageSize,
            hasMore = session.hasMoreItems(),
            items = items,
            totalAvailableCount = total,
            sourceListName = "multi_playlist_sqlite_${upstreamCategoryId.substringAfter("__nerdy_").substringBefore("__")}",
            false,
            true,
            true,
        )
    }

    /**
     * For example, source a with cache key k1 gives a:k1.
     */
    private fun sourceContextKey(context: MultiPlaylistVodSourceContext): CharSequence =
        "${context.source.id}:${context.cacheKey}"

    /**
     * The stored session maps are access-ordered, so a hit moves to the end and the first entry is
     * the least recently used. The throwaway map used during playback keeps insertion order and is
     * dropped after the request.
     */
    private fun <T : VodCatalogItem> aggregatePageSession(
        sessions: MutableMap<AggregatePageSessionKey, AggregatePageSession<T>>,
        sessionKey: AggregatePageSessionKey,
        sources: List<MultiPlaylistVodSourceContext>,
    ): AggregatePageSession<T> {
        sessions[sessionKey]?.let { return it }
        val session = AggregatePageSession<T>(sources)
        sessions[sessionKey] = session
        // Keep at most four sessions, dropping the first entry of the map first.
        while (sessions.size > 4) {
            val iterator = sessions.iterator()
            iterator.next()
            iterator.remove()
        }
        return session
    }

    /**
     * Series counterpart of aggregateMoviePage; its list name comes out as
     * multi_playlist_sqlite_all_series.
     */
    private suspend fun aggregateSeriesPage(
        page: Int,
        pageSize: Int,
        sort: VodCatalogSort,
        filter: VodCatalogFilter,
    ): VodCatalogPage<SeriesSummary> {
        return aggregatePage(
            contentType = VodContentType.Series,
            categoryId = "__multi_playlist_all_series__",
            categoryName = "All TV Shows",
            upstreamCategoryId = "__nerdy_all_series__",
            page = page,
            pageSize = pageSize,
            sort = sort,
            filter = filter,
            sessions = seriesPageSessions,
            fetchSourcePage = MultiPlaylistVodRepositoryAggregateSeriesPageClosure2(pageSize, this, sort, filter),
        )
    }

    /**
     * Puts two synthetic categories, aggregate first and then favourites, ahead of the source
     * categories. The source categories keep their given order.
     */
    private fun buildCombinedCategories(
        contentType: VodContentType,
        categories: List<VodCategory>,
    ): List<VodCategory> = listOf(
        VodCategory(
            multiPlaylistVodAggregateCategoryId(contentType),
            if (contentType == VodContentType.Movie) "All Movies" else "All TV Shows",
            Int.MIN_VALUE,
            contentType,
        ),
        VodCategory(
            multiPlaylistVodFavoritesCategoryId(contentType),
            "Favourites",
            Int.MIN_VALUE + 1,
            contentType,
        ),
    ) + categories

    /**
     * The aggregate count is the sum of all per-category counts. Both synthetic entries are
     * written after putAll, so they replace any entry with the same key in counts. For example,
     * {a: 10, b: 5} with 3 favourites gives a 10, b 5, aggregate 15 and favourites 3.
     */
    private fun buildCombinedCounts(
        contentType: VodContentType,
        counts: Map<String, Int>,
        favoriteCount: Int,
    ): Map<String, Int> = buildMap {
        putAll(counts)
        put(multiPlaylistVodAggregateCategoryId(contentType), counts.values.sum())
        put(multiPlaylistVodFavoritesCategoryId(contentType), favoriteCount)
    }

    /**
     * Storing the entry marks it as most recently used. The loop then evicts head entries, which
     * are the least recently used ones in the access-ordered caches, and the new entry stays as
     * long as capacity is at least 1.
     */
    internal fun <T : VodCatalogItem> cacheHomeRows(
        cache: LinkedHashMap<HomeRowsCacheKey, VodHomeRows<T>>,
        key: HomeRowsCacheKey,
        rows: VodHomeRows<T>,
        capacity: Int,
    ) {
        cache[key] = rows
        // Evict the oldest entries until the cache fits its capacity.
        while (cache.size > capacity) {
            cache.remove(cache.entries.iterator().next().key)
        }
    }

    /**
     * Pages the current snapshot of the combined favourites in memory; no source or cache is
     * queried.
     */
    private fun favoriteMoviePage(
        page: Int,
        pageSize: Int,
        sort: VodCatalogSort,
        filter: VodCatalogFilter,
    ): VodCatalogPage<MovieSummary> = localFavoritePage(
        favoritesState.combinedFavoriteMovies.value,
        VodContentType.Movie,
        "__multi_playlist_favorite_movies__",
        "Favourites",
        page,
        pageSize,
        sort,
        filter,
    )

    private fun favoriteSeriesPage(
        page: Int,
        pageSize: Int,
        sort: VodCatalogSort,
        filter: VodCatalogFilter,
    ): VodCatalogPage<SeriesSummary> = localFavoritePage(
        favoritesState.combinedFavoriteSeries.value,
        VodContentType.Series,
        "__multi_playlist_favorite_series__",
        "Favourites",
        page,
        pageSize,
        sort,
        filter,
    )

    /**
     * Allows two entries per unit of limit and never fewer than 2. For example, limit 3 gives 6,
     * and limit 0 or a negative limit gives 2.
     */
    internal fun homeRowsCacheCapacity(limit: Int): Int =
        (limit.coerceAtLeast(1) * 2).coerceAtLeast(2)

    /**
     * Filters and sorts the whole list before slicing, so totalAvailableCount is the filtered
     * size. For example, with 45 matching items, page 3 of size 20 holds items 40 until 45 with
     * hasMore false. Page 5 clamps both start and end to 45 and is empty.
     */
    private fun <T : VodCatalogItem> localFavoritePage(
        items: List<T>,
        contentType: VodContentType,
        categoryId: String,
        categoryName: String,
        page: Int,
        pageSize: Int,
        sort: VodCatalogSort,
        filter: VodCatalogFilter,
    ): VodCatalogPage<T> {
        val normalizedPage = page.coerceAtLeast(1)
        val normalizedPageSize = pageSize.coerceAtLeast(1)
        val filteredItems = items
            .filter { item ->
                matchesMultiPlaylistVodFilter(item, filter)
            }
            .sortedForVodCatalog(sort)
        val start = ((normalizedPage - 1) * normalizedPageSize).coerceAtMost(filteredItems.size)
        val end = (start + normalizedPageSize).coerceAtMost(filteredItems.size)
        return VodCatalogPage(
            "multi-playlist",
            contentType,
            categoryId,
            categoryName,
            normalizedPage,
            normalizedPageSize,
            end < filteredItems.size,
            filteredItems.subList(start, end),
            filteredItems.size,
            "multi_playlist_favorites",
            false,
            true,
            true,
        )
    }

    /**
     * Returns one section per source, in the order of sources. A source whose content selection
     * excludes a type always gets an empty list for that type, whatever was shown before. getValue
     * throws NoSuchElementException if the built sections lack one of the source ids.
     */
    internal fun mergeSourceSections(
        currentSections: List<MultiPlaylistVodSourceSection>,
        sources: List<XtreamSource>,
        movieCatalogs: List<MultiPlaylistVodSourceCatalog<MovieSummary>>?,
        seriesCatalogs: List<MultiPlaylistVodSourceCatalog<SeriesSummary>>?,
    ): List<MultiPlaylistVodSourceSection> {
        val builtSectionsBySource = buildMultiPlaylistVodSourceSections(
            movieCatalogs ?: emptyList(),
            seriesCatalogs ?: emptyList(),
            sources,
        ).associateBy { it.sourceId }
        val currentSectionsBySource = currentSections.associateBy { it.sourceId }
        return sources.map { source ->
            val section = builtSectionsBySource.getValue(source.id)
            val currentSection = currentSectionsBySource[source.id]
            // Without fresh catalogs of a type, the categories already shown for the source are kept.
            val movieCategories = if (source.contentSelection.movies) {
                if (movieCatalogs != null) {
                    section.movieCategories
                } else {
                    currentSection?.movieCategories ?: emptyList()
                }
            } else {
                emptyList()
            }
            val seriesCategories = if (source.contentSelection.tvShows) {
                if (seriesCatalogs != null) {
                    section.seriesCategories
                } else {
                    currentSection?.seriesCategories ?: emptyList()
                }
            } else {
                emptyList()
            }
            section.copy(movieCategories = movieCategories, seriesCategories = seriesCategories)
        }
    }

    /**
     * Asks every source for its current head and fetches a page when a source's buffer is empty.
     * Exhausted sources drop out. The index kept is the source's position in the session and is
     * used for tie-breaks. The result is null only when no source has an item left.
     */
    private suspend fun <T : VodCatalogItem> AggregatePageSession<T>.nextAggregateItem(
        sort: VodCatalogSort,
        fetchSourcePage: suspend (MultiPlaylistVodSourceContext, Int) -> SourceAggregatePage<T>?,
    ): AggregatePageHead<T>? {
        val heads = sourceStates.mapIndexedNotNull { index, sourceState ->
            sourceState.ensureHead(sort, fetchSourcePage)?.let { item ->
                AggregatePageHead(
                    item,
                    index,
                    sourceState.currentHeadSortKey(sort, item),
                    sourceState,
                )
            }
        }
        return selectNextAggregatePageHead(heads, sort)
    }

    /**
     * Writes the full snapshot first and then each derived flow from it, one assignment at a time.
     */
    internal fun publishHomeState(state: MultiPlaylistVodHomeState) {
        mutableHomeState.value = state
        mutableMovieCategories.value = state.movies.categories
        mutableSeriesCategories.value = state.series.categories
        mutableMovieItemsByCategory.value = state.movies.itemsByCategory
        mutableSeriesItemsByCategory.value = state.series.itemsByCategory
        mutableMovieItemCountsByCategory.value = state.movies.itemCountsByCategory
        mutableSeriesItemCountsByCategory.value = state.series.itemCountsByCategory
        mutableSourceSections.value = state.sourceSections
    }

    /**
     * Keeps pulling until limit items are kept. A hidden item is still consumed, so it moves its
     * source's cursor forward without filling a slot. For example, limit 20 with 5 hidden items
     * among the first 25 merged consumes 25 items and returns 20. The list ends short of limit
     * only when every source is drained.
     */
    private suspend fun <T : VodCatalogItem> readNextAggregatePage(
        session: AggregatePageSession<T>,
        sort: VodCatalogSort,
        limit: Int,
        fetchSourcePage: suspend (MultiPlaylistVodSourceContext, Int) -> SourceAggregatePage<T>?,
        includeItem: (T) -> Boolean,
    ): List<T> = buildList(limit) {
        while (size < limit) {
            val next = session.nextAggregateItem(sort, fetchSourcePage) ?: break
            next.state.consume(sort)
            if (includeItem(next.item)) {
                add(next.item)
            }
        }
    }

    /**
     * Refreshes the matching sources one after another, in the order of the sources list. A null
     * or blank sourceId targets every active source that has the content type. An exception from
     * refreshSource propagates at once, so later sources are not refreshed and the completion log
     * is not written.
     */
    private suspend fun refreshActiveSourcesSequentially(
        sourceId: String?,
        operation: String,
        contentType: PlaylistContentType,
        refreshSource: suspend (String) -> Unit,
    ) {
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

    internal fun refreshFavoriteCounts() {
        // When the snapshot is ready, only the favourites entries of the count maps are replaced,
        // through publishHomeState, so the snapshot and the count flows stay in step. All other
        // counts are kept.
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

        mutableSeriesItemCountsByCategory.value =
            mutableSeriesItemCountsByCategory.value
                .toMutableMap()
                .also { counts -> counts["__multi_playlist_favorite_series__"] = favoritesState.combinedFavoriteSeries.value.size }
    }

    /**
     * All projection work runs on Dispatchers.Default, whatever dispatcher the caller is on.
     */
    internal suspend fun refreshProjection(
        reason: String,
        contentType: VodContentType? = null,
        movieSort: VodCatalogSort = VodCatalogSort.ProviderOrder,
        seriesSort: VodCatalogSort = VodCatalogSort.ProviderOrder,
        forceDiskRead: Boolean = false,
    ) {
        withContext(Dispatchers.Default) {
            refreshProjectionLocked(forceDiskRead, contentType, reason, movieSort, seriesSort)
        }
    }

    /**
     * The rows cached for this type are dropped under projectionMutex. The refresh is called only
     * after that lock is released.
     */
    private suspend fun refreshProjectionAfterEnrichment(contentType: VodContentType) {
        projectionMutex.withLock {
            when (contentType) {
                VodContentType.Movie -> movieHomeRowsCache.clear()
                VodContentType.Series -> seriesHomeRowsCache.clear()
            }
        }
        refreshProjection(reason = "manual_enrichment", contentType = contentType)
    }

    /**
     * Ends the playback release: from here on, aggregatePage stores its sessions again, and the
     * requested type is recorded for the projection.
     */
    private suspend fun requestHomeProjection(contentType: VodContentType) {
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

    internal fun selectedMovieRowsFallback(sourceId: String, selectedSourceId: String?): VodHomeRows<MovieSummary>? {
        // The fallback is used only when the source is the selected one and the delegate has
        // movie categories; otherwise null tells the caller to build rows itself.
        if (sourceId != selectedSourceId || delegate.movieCategories.value.isEmpty()) return null
        // The aggregate category is removed from the categories and from the preview items. If it
        // was the only category, there is nothing to fall back to and the result is null. Counts
        // are passed through unfiltered.
        val categories = delegate.movieCategories.value
            .filter { category -> category.id != "__nerdy_all_movies__" }
            .ifEmpty { return null }
        return VodHomeRows(
            sourceId = sourceId,
            contentType = VodContentType.Movie,
            categories = categories,
            itemsByCategory = delegate.movieItemsByCategory.value
                .filterKeys { key -> key != "__nerdy_all_movies__" },
            itemCountsByCategory = delegate.movieItemCountsByCategory.value,
        )
    }

    /**
     * Series counterpart of selectedMovieRowsFallback, with the same null rules and the same
     * removal of the aggregate category.
     */
    internal fun selectedSeriesRowsFallback(sourceId: String, selectedSourceId: String?): VodHomeRows<SeriesSummary>? {
        if (sourceId != selectedSourceId || delegate.seriesCategories.value.isEmpty()) return null
        val categories = delegate.seriesCategories.value
            .filter { category -> category.id != "__nerdy_all_series__" }
            .ifEmpty { return null }
        return VodHomeRows(
            sourceId = sourceId,
            contentType = VodContentType.Series,
            categories = categories,
            itemsByCategory = delegate.seriesItemsByCategory.value
                .filterKeys { key -> key != "__nerdy_all_series__" },
            itemCountsByCategory = delegate.seriesItemCountsByCategory.value,
        )
    }

    /**
     * False when no source is selected or when the selected source's content selection lacks the
     * type.
     */
    internal fun selectedSourceIncludes(contentType: PlaylistContentType): Boolean =
        xtreamRepository.source.value?.contentSelection?.includes(contentType) == true

    /**
     * Throws IllegalStateException when the playlist is no longer active for this type. The
     * category page loaders call it inside runCatching, so the error comes back as a failed
     * Result.
     */
    private suspend fun sourceContext(
        playlistId: String,
        type: PlaylistContentType,
    ): MultiPlaylistVodSourceContext =
        xtreamRepository.activeMultiPlaylistVodSourceContexts(type)
            .firstOrNull { it.source.id == playlistId }
            ?: error("That playlist is no longer active.")

    /**
     * Category ids here are qualified keys that carry the source id and the source's own category
     * id; an id that does not decode throws. The name comes from the published categories and may
     * be null. A cache that cannot answer (null) gives an empty page with a total of 0 instead of
     * a failure.
     */
    private suspend fun sourceMoviePage(
        categoryId: String,
        pageNumber: Int,
        pageSize: Int,
        sort: VodCatalogSort,
        filter: VodCatalogFilter,
    ): VodCatalogPage<MovieSummary> {
        val key = QualifiedCategoryKey.decodeOrNull(categoryId)
            ?: error("This movie category is no longer available.")
        val context = sourceContext(key.sourceId, PlaylistContentType.Movies)
        val categoryName = mutableMovieCategories.value.firstOrNull { it.id == categoryId }?.name
        indexedCacheStore.readMovieCategoryPage(
            context.cacheKey,
            key.sourceId,
            key.categoryId,
            categoryName,
            pageNumber,
            pageSize,
            sort,
            filter,
        )?.let { return projectMoviePage(it, key.sourceId, categoryId, categoryName) }
        return emptyPage(key.sourceId, VodContentType.Movie, categoryId, categoryName, pageNumber, pageSize)
    }

    /**
     * Series counterpart of sourceMoviePage, with the same decoding, name lookup and empty-page
     * rule.
     */
    private suspend fun sourceSeriesPage(
        categoryId: String,
        pageNumber: Int,
        pageSize: Int,
        sort: VodCatalogSort,
        filter: VodCatalogFilter,
    ): VodCatalogPage<SeriesSummary> {
        val key = QualifiedCategoryKey.decodeOrNull(categoryId)
            ?: error("This TV show category is no longer available.")
        val context = sourceContext(key.sourceId, PlaylistContentType.TvShows)
        val categoryName = mutableSeriesCategories.value.firstOrNull { it.id == categoryId }?.name
        indexedCacheStore.readSeriesCategoryPage(
            context.cacheKey,
            key.sourceId,
            key.categoryId,
            categoryName,
            pageNumber,
            pageSize,
            sort,
            filter,
        )?.let { return projectSeriesPage(it, key.sourceId, categoryId, categoryName) }
        return emptyPage(key.sourceId, VodContentType.Series, categoryId, categoryName, pageNumber, pageSize)
    }

    /**
     * Category ids and counts are rebuilt in combined form, while preview items pass through as
     * given; every state built here counts as ready.
     */
    internal fun <T : VodCatalogItem> VodHomeRows<T>.toContentHomeState(
        type: VodContentType,
        favoriteCount: Int,
    ): MultiPlaylistVodContentHomeState<T> =
        MultiPlaylistVodContentHomeState(
            categories = buildCombinedCategories(type, categories),
            itemsByCategory = itemsByCategory,
            itemCountsByCategory = buildCombinedCounts(type, itemCountsByCategory, favoriteCount),
            isReady = true,
        )

    /**
     * Result.onSuccess is inline, so the suspending refresh finishes before the result is
     * returned. On failure nothing is refreshed.
     */
    override suspend fun applySelectedMovieMetadataMatch(movie: MovieSummary, tmdbId: String) =
        delegate.applySelectedMovieMetadataMatch(movie, tmdbId).onSuccess {
            refreshProjectionAfterEnrichment(VodContentType.Movie)
        }

    override suspend fun applySelectedSeriesMetadataMatch(series: SeriesSummary, tmdbId: String) =
        delegate.applySelectedSeriesMetadataMatch(series, tmdbId).onSuccess {
            refreshProjectionAfterEnrichment(VodContentType.Series)
        }

    override suspend fun createMoviePlaybackRequest(movie: MovieDetail) =
        delegate.createMoviePlaybackRequest(movie)

    override suspend fun createEpisodePlaybackRequest(series: SeriesDetail, episode: Episode) =
        delegate.createEpisodePlaybackRequest(series, episode)

    override suspend fun createPlaybackRequest(item: ContinueWatchingItem) =
        delegate.createPlaybackRequest(item)

    override suspend fun cancelPreloadForPlaylistRefresh(playlistId: String) =
        delegate.cancelPreloadForPlaylistRefresh(playlistId)

    override suspend fun getMovieDetails(movie: MovieSummary) = delegate.getMovieDetails(movie)

    override suspend fun enrichMovieMetadata(movie: MovieSummary) =
        delegate.enrichMovieMetadata(movie).onSuccess {
            refreshProjectionAfterEnrichment(VodContentType.Movie)
        }

    override suspend fun findMovieTrailer(movie: MovieDetail) = delegate.findMovieTrailer(movie)

    override suspend fun getSeriesDetails(series: SeriesSummary) = delegate.getSeriesDetails(series)

    override suspend fun getNextEpisode(currentEpisode: VodPlaybackMetadata.Episode) =
        delegate.getNextEpisode(currentEpisode)

    override suspend fun enrichSeriesMetadata(series: SeriesSummary) =
        delegate.enrichSeriesMetadata(series).onSuccess {
            refreshProjectionAfterEnrichment(VodContentType.Series)
        }

    override suspend fun findSeriesTrailer(series: SeriesDetail) = delegate.findSeriesTrailer(series)

    override suspend fun getMoreLikeMovies(
        movie: MovieDetail,
        limit: Int,
        onInitialReady: (List<MovieSummary>) -> Unit,
    ) = delegate.getMoreLikeMovies(movie, limit, onInitialReady)

    override suspend fun getMoreLikeSeries(
        series: SeriesDetail,
        limit: Int,
        onInitialReady: (List<SeriesSummary>) -> Unit,
    ) = delegate.getMoreLikeSeries(series, limit, onInitialReady)

    override suspend fun downloadOnlineSubtitle(track: OnlineSubtitleTrack) =
        delegate.downloadOnlineSubtitle(track)

    override suspend fun getBrowseBackdrop(sourceId: String?, itemId: Int, series: Boolean): String? =
        delegate.getBrowseBackdrop(sourceId, itemId, series)

    override suspend fun getCachedMovieDetails(movie: MovieSummary): MovieDetail? =
        delegate.getCachedMovieDetails(movie)

    override suspend fun getCachedSeriesDetails(series: SeriesSummary): SeriesDetail? =
        delegate.getCachedSeriesDetails(series)

    override suspend fun getCachedUpNextEpisodeItem(
        progress: VodPlaybackProgress.Episode,
        allowStale: Boolean,
    ) = delegate.getCachedUpNextEpisodeItem(progress, allowStale)

    override suspend fun getMovieBrowseDescription(movie: MovieSummary, forceRefresh: Boolean): String? =
        delegate.getMovieBrowseDescription(movie, forceRefresh)

    /**
     * The delegate is handled synchronously. The multi-playlist release runs later on the scope,
     * because it has to take the mutexes.
     */
    override fun handleMemoryPressure(level: AppMemoryPressureLevel, reason: String) {
        delegate.handleMemoryPressure(level, reason)
        if (!shouldReleaseMultiPlaylistVodPageSessions(level) &&
            !shouldReleaseMultiPlaylistVodHomeRows(level)
        ) {
            return
        }
        scope.launch {
            releaseMultiPlaylistVodMemory(level, reason)
        }
    }

    /**
     * Lock order is projectionMutex then pageMutex, as in prepareForPlayback. Home rows caches are
     * dropped only at the levels that release home rows; the visible home state stays as it is.
     */
    private suspend fun releaseMultiPlaylistVodMemory(level: AppMemoryPressureLevel, reason: String) {
        val releaseHomeRows = shouldReleaseMultiPlaylistVodHomeRows(level)
        val releasePageSessions = shouldReleaseMultiPlaylistVodPageSessions(level)
        projectionMutex.withLock {
            if (releaseHomeRows) {
                movieHomeRowsCache.clear()
                seriesHomeRowsCache.clear()
            }
            if (releasePageSessions) {
                pageMutex.withLock {
                    moviePageSessions.clear()
                    seriesPageSessions.clear()
                }
            }
        }
        Log.i(
            TAG,
            "multi_playlist_vod_memory_released level=${level.name} reason=$reason homeRows=$releaseHomeRows pageSessions=$releasePageSessions",
        )
    }

    override suspend fun hydrateProviderSeriesDetails(seriesId: String) =
        delegate.hydrateProviderSeriesDetails(seriesId)

    override suspend fun invalidateVodPlaylistRowsCache(playlistId: String) {
        return delegate.invalidateVodPlaylistRowsCache(playlistId)
    }

    /**
     * Routing happens only when multi-playlist mode is on: the favourites id goes to the in-memory
     * favourites, the aggregate id to the merge, and any other id to a decoded source category.
     * Every exception, including a failed delegate Result rethrown by getOrThrow, ends as a failed
     * Result.
     */
    override suspend fun loadMovieCategoryPage(
        categoryId: String,
        categoryPage: Int,
        pageSize: Int,
        sort: VodCatalogSort,
        filter: VodCatalogFilter,
    ): Result<VodCatalogPage<MovieSummary>> = withContext(Dispatchers.Default) {
        val page = categoryPage
        runCatching {
            // Without multi-playlist mode, serve the single selected source or an empty page.
            if (!xtreamRepository.multiPlaylistEnabled.value) {
                return@runCatching if (selectedSourceIncludes(PlaylistContentType.Movies)) {
                    delegate.loadMovieCategoryPage(categoryId, page, pageSize, sort, filter)
                        .getOrThrow()
                } else {
                    // The source id falls back to an empty string when no source is selected.
                    emptyPage(
                        xtreamRepository.source.value?.id.orEmpty(),
                        VodContentType.Movie,
                        categoryId,
                        null,
                        page,
                        pageSize,
                    )
                }
            }
            when {
                categoryId.isMultiPlaylistVodFavoritesCategoryId() -> favoriteMoviePage(page, pageSize, sort, filter)
                categoryId.isMultiPlaylistVodAggregateCategoryId() -> aggregateMoviePage(page, pageSize, sort, filter)
                else -> sourceMoviePage(categoryId, page, pageSize, sort, filter)
            }
        }
    }

    override fun preloadVod(force: Boolean) {
        delegate.preloadVod(force)
    }

    /**
     * Marks the home projection as wanted, then projects from cached data so the screen can fill
     * at once, and only then decides whether the delegate must load. For example, forceRefresh
     * false with a ready state, 12 categories and 180 preview items skips the delegate.
     * forceRefresh, a state that is not ready, 0 categories or 0 preview items makes the delegate
     * load and the projection run again. The delegate is also skipped whenever the selected source
     * has no movies.
     */
    override suspend fun loadMovies(forceRefresh: Boolean, sort: VodCatalogSort) {
        val sortOption = sort
        requestHomeProjection(VodContentType.Movie)
        refreshProjection(
            reason = "load_movies_cached",
            contentType = VodContentType.Movie,
            movieSort = sortOption
        )
        val previousMovies = mutableHomeState.value.movies
        if (
            !selectedSourceIncludes(PlaylistContentType.Movies) ||
            !shouldLoadSelectedVodHomeFallback(
                forceRefresh = forceRefresh,
                ready = previousMovies.isReady,
                categories = previousMovies.categories.size,
                previewItems = previousMovies.itemsByCategory.values.sumOf { it.size }
            )
        ) {
            Log.d(
                "MultiPlaylistVod",
                "multi_playlist_vod_home_delegate_skipped type=Movie forceRefresh=$forceRefresh" +
                    " ready=${previousMovies.isReady} categories=${previousMovies.categories.size}" +
                    " previewItems=${previousMovies.itemsByCategory.values.sumOf { it.size }}"
            )
            return
        }
        delegate.loadMovies(forceRefresh, sortOption)
        refreshProjection(
            reason = "load_movies",
            contentType = VodContentType.Movie,
            movieSort = sortOption
        )
    }

    /**
     * Series counterpart of loadMovies, with the same order of projection, fallback check and
     * delegate load.
     */
    override suspend fun loadSeries(forceRefresh: Boolean, sort: VodCatalogSort) {
        val sortOption = sort
        requestHomeProjection(VodContentType.Series)
        refreshProjection(
            reason = "load_series_cached",
            contentType = VodContentType.Series,
            seriesSort = sortOption
        )
        val previousSeries = mutableHomeState.value.series
        if (
            !selectedSourceIncludes(PlaylistContentType.TvShows) ||
            !shouldLoadSelectedVodHomeFallback(
                forceRefresh = forceRefresh,
                ready = previousSeries.isReady,
                categories = previousSeries.categories.size,
                previewItems = previousSeries.itemsByCategory.values.sumOf { it.size }
            )
        ) {
            Log.d(
                "MultiPlaylistVod",
                "multi_playlist_vod_home_delegate_skipped type=Series forceRefresh=$forceRefresh" +
                    " ready=${previousSeries.isReady} categories=${previousSeries.categories.size}" +
                    " previewItems=${previousSeries.itemsByCategory.values.sumOf { it.size }}"
            )
            return
        }
        delegate.loadSeries(forceRefresh, sortOption)
        refreshProjection(
            reason = "load_series",
            contentType = VodContentType.Series,
            seriesSort = sortOption
        )
    }

    /**
     * Same routing as loadMovieCategoryPage, but on Dispatchers.IO.
     */
    override suspend fun loadSeriesCategoryPage(
        categoryId: String,
        categoryPage: Int,
        pageSize: Int,
        sort: VodCatalogSort,
        filter: VodCatalogFilter
    ): Result<VodCatalogPage<SeriesSummary>> {
        val page = categoryPage
        val sortOption = sort
        return withContext(Dispatchers.IO) {
            runCatching {
                if (!xtreamRepository.multiPlaylistEnabled.value) {
                    if (!selectedSourceIncludes(PlaylistContentType.TvShows)) {
                        return@runCatching emptyPage(
                            xtreamRepository.source.value?.id.orEmpty(),
                            VodContentType.Series,
                            categoryId,
                            null,
                            page,
                            pageSize
                        )
                    }
                    return@runCatching delegate.loadSeriesCategoryPage(
                        categoryId,
                        page,
                        pageSize,
                        sortOption,
                        filter
                    ).getOrThrow()
                }
                when {
                    categoryId.isMultiPlaylistVodFavoritesCategoryId() -> {
                        favoriteSeriesPage(page, pageSize, sortOption, filter)
                    }

                    categoryId.isMultiPlaylistVodAggregateCategoryId() -> {
                        aggregateSeriesPage(page, pageSize, sortOption, filter)
                    }

                    else -> sourceSeriesPage(
                        categoryId = categoryId,
                        pageNumber = page,
                        pageSize = pageSize,
                        sort = sortOption,
                        filter = filter
                    )
                }
            }
        }
    }

    /**
     * Holds both locks in the usual order. It stops storing aggregate sessions, clears the
     * requested type, drops the home rows caches and page sessions, and publishes the state
     * stripped of preview rows. The delegate is called only after the locks are released.
     */
    override suspend fun prepareForPlayback(itemId: String) {
        projectionMutex.withLock {
            browseRowsReleasedForPlayback = true
            requestedHomeContentType.value = null
            movieHomeRowsCache.clear()
            seriesHomeRowsCache.clear()
            publishHomeState(mutableHomeState.value.withoutPlaybackBrowseRows())
            pageMutex.withLock {
                moviePageSessions.clear()
                seriesPageSessions.clear()
            }
        }
        delegate.prepareForPlayback(itemId)
    }

    /**
     * In single mode it refreshes through the delegate and re-projects with no content type and no
     * forced disk read. In multi mode it refreshes each active movie source in turn and then
     * re-projects movies with forceDiskRead.
     */
    override suspend fun refreshMoviesForPlaylistUpdate(playlistId: String?) {
        if (!xtreamRepository.multiPlaylistEnabled.value) {
            delegate.refreshMoviesForPlaylistUpdate(playlistId)
            refreshProjection("refresh_movies")
            return
        }
        refreshActiveSourcesSequentially(
            playlistId,
            "multi_vod_movie_refresh",
            PlaylistContentType.Movies,
        ) { delegate.refreshMoviesForPlaylistUpdate(it) }
        refreshProjection(reason = "refresh_movies", contentType = VodContentType.Movie, forceDiskRead = true)
    }

    /**
     * Series counterpart of refreshMoviesForPlaylistUpdate, with the same single-mode and
     * multi-mode paths.
     */
    override suspend fun refreshSeriesForPlaylistUpdate(playlistId: String?) {
        if (!xtreamRepository.multiPlaylistEnabled.value) {
            delegate.refreshSeriesForPlaylistUpdate(playlistId)
            refreshProjection("refresh_series")
            return
        }
        refreshActiveSourcesSequentially(
            playlistId,
            "multi_vod_series_refresh",
            PlaylistContentType.TvShows,
        ) { delegate.refreshSeriesForPlaylistUpdate(it) }
        refreshProjection(reason = "refresh_series", contentType = VodContentType.Series, forceDiskRead = true)
    }

    /**
     * In multi mode both type refreshes are called with a null playlist id, so every active source
     * is refreshed, movies first. A search index run is then scheduled with a fixed label.
     */
    override suspend fun refreshVod() {
        if (!xtreamRepository.multiPlaylistEnabled.value) {
            delegate.refreshVod()
            refreshProjection("refresh")
            return
        }
        refreshMoviesForPlaylistUpdate()
        refreshSeriesForPlaylistUpdate()
        delegate.scheduleCatalogSearchIndex("multi_playlist_refresh_vod_catalogs_ready")
    }

    /**
     * The delegate is always told. In multi mode, sessions whose key categoryId equals the passed
     * id are removed later on the scope under pageMutex, so this call returns before they are
     * gone.
     */
    override fun releaseSortedCategoryPageCache(
        type: VodContentType,
        playlistId: String?,
    ) {
        val contentType = type
        val categoryId = playlistId
        delegate.releaseSortedCategoryPageCache(contentType, categoryId)
        if (!xtreamRepository.multiPlaylistEnabled.value) return
        scope.launch {
            pageMutex.withLock {
                when (contentType) {
                    VodContentType.Movie -> moviePageSessions.keys.removeAll { it.categoryId == categoryId }
                    VodContentType.Series -> seriesPageSessions.keys.removeAll { it.categoryId == categoryId }
                }
            }
        }
    }

    override suspend fun savedCategoriesForSource(sourceId: String, type: VodContentType): List<VodCategory> =
        delegate.savedCategoriesForSource(sourceId, type)

    override suspend fun scheduleCatalogMetadataEnrichment(playlistId: String): Unit =
        delegate.scheduleCatalogMetadataEnrichment(playlistId)

    override suspend fun scheduleCatalogSearchIndex(playlistId: String): Unit =
        delegate.scheduleCatalogSearchIndex(playlistId)

    /**
     * In multi mode it searches every active movie source's index in parallel for the first
     * candidateLimit matches. All candidates are ranked together and the requested page is sliced
     * out. When no source page comes back, the delegate search of the selected source is used
     * instead.
     */
    override suspend fun searchMovies(
        query: String,
        categoryPage: Int,
        pageSize: Int,
        sort: VodCatalogSort,
    ): Result<VodCatalogPage<MovieSummary>> = withContext(Dispatchers.IO) {
        val page = categoryPage
        runCatching {
            if (!xtreamRepository.multiPlaylistEnabled.value) {
                return@runCatching if (selectedSourceIncludes(PlaylistContentType.Movies)) {
                    delegate.searchMovies(query, page, pageSize, sort).getOrThrow()
                } else {
                    multiPlaylistSearchPage(emptyList(), emptyList(), VodContentType.Movie, page, pageSize)
                }
            }
            val sources = xtreamRepository.activeMultiPlaylistVodSourceContexts(PlaylistContentType.Movies)
            // For example, page 1 with size 40 asks each source for 600 candidates, and page 10
            // with size 40 asks for 1200.
            val candidateLimit = multiPlaylistSearchCandidateLimit(page, pageSize)
            // coroutineScope returns only after every source's search has finished.
            val sourcePages = coroutineScope {
                searchMoviesSourcePages(
                    sources = sources,
                    repository = this@MultiPlaylistVodRepository,
                    query = query,
                    candidateLimit = candidateLimit,
                    sort = sort,
                )
            }
            // The list is empty when no movie source is active or when every source's cache
            // returned null.
            if (sourcePages.isNotEmpty()) {
                combineMultiPlaylistMovieSearchPages(
                    pages = sourcePages,
                    query = query,
                    page = page,
                    pageSize = pageSize,
                    categoryNames = mutableMovieCategories.value.associate { it.id to it.name },
                )
            } else if (selectedSourceIncludes(PlaylistContentType.Movies)) {
                val result = delegate.searchMovies(query, page, pageSize, sort).getOrThrow()
                // Tag the single-source results with the active source id, if there is one.
                val sourceId = xtreamRepository.source.value?.id?.takeIf { it.isNotBlank() }
                if (sourceId != null) {
                    result.copy(items = result.items.map { it.projectForVodSource(sourceId) })
                } else {
                    result
                }
            } else {
                multiPlaylistSearchPage(emptyList(), emptyList(), VodContentType.Movie, page, pageSize)
            }
        }
    }

    override suspend fun searchOnlineSubtitles(
        metadata: VodPlaybackMetadata,
        localQuery: String?,
        language: String,
    ) = delegate.searchOnlineSubtitles(metadata, localQuery, language)

    /**
     * Follows the same flow as searchMovies, but runs on Dispatchers.Default and wraps each source
     * search on its own.
     */
    override suspend fun searchSeries(
        query: String,
        categoryPage: Int,
        pageSize: Int,
        sort: VodCatalogSort,
    ): Result<VodCatalogPage<SeriesSummary>> = withContext(Dispatchers.Default) {
        val page = categoryPage
        runCatching {
            val repository = xtreamRepository
            if (!repository.multiPlaylistEnabled.value) {
                return@runCatching if (!selectedSourceIncludes(PlaylistContentType.TvShows)) {
                    multiPlaylistSearchPage(emptyList<VodCatalogPage<SeriesSummary>>(), emptyList(), VodContentType.Series, page, pageSize)
                } else {
                    delegate.searchSeries(query, page, pageSize, sort).getOrThrow()
                }
            }
            val sources = repository.activeMultiPlaylistVodSourceContexts(
                PlaylistContentType.TvShows,
            )
            val candidateLimit = multiPlaylistSearchCandidateLimit(page, pageSize)
            val sourcePages = coroutineScope {
                sources.map { source ->
                    async {
                        // Because of this runCatching, a failing source just gives no page and the
                        // other sources still count.
                        runCatching {
                            indexedCacheStore.searchSeries(
                                source.cacheKey,
                                source.source.id,
                                query,
                                1,
                                candidateLimit,
                                sort,
                            )?.let { sourcePage ->
                                sourcePage.copy(
                                    items = sourcePage.items.map { series -> series.projectForVodSource(source.source.id) },
                                )
                            }
                        }.getOrNull()
                    }
                }.mapNotNull { deferred -> deferred.await() }
            }
            if (sourcePages.isNotEmpty()) {
                val categoryNamesById = mutableSeriesCategories.value.associate { category ->
                    category.id to category.name
                }
                return@runCatching combineMultiPlaylistSeriesSearchPages(
                    sourcePages,
                    query,
                    page,
                    pageSize,
                    categoryNamesById,
                )
            }
            if (!selectedSourceIncludes(PlaylistContentType.TvShows)) {
                return@runCatching multiPlaylistSearchPage(emptyList<VodCatalogPage<SeriesSummary>>(), emptyList(), VodContentType.Series, page, pageSize)
            }
            val localPage = delegate.searchSeries(query, page, pageSize, sort).getOrThrow()
            // With no selected id, or a blank one, the delegate page is returned without
            // projection.
            val sourceId = repository.source.value?.id?.takeIf { it.isNotBlank() }
                ?: return@runCatching localPage
            localPage.copy(
                items = localPage.items.map { item ->
                    item.projectForVodSource(sourceId)
                },
            )
        }
    }

    /**
     * A source id paired with its cache key; equality covers both fields.
     */
    data class SourceCacheKey(
        val sourceId: String,
        val cacheKey: String,
    )

    /**
     * Sort is part of the key, so each sort caches its own rows. sourceCacheKey is declared in the
     * body, so it takes no part in equals, hashCode or copy.
     */
    data class HomeRowsCacheKey(
        val sourceId: String,
        val cacheKey: String,
        val sort: VodCatalogSort,
    ) {
        val sourceCacheKey: SourceCacheKey = SourceCacheKey(sourceId, cacheKey)
    }

    /**
     * Two requests share a merge session only when all five fields are equal.
     */
    data class AggregatePageSessionKey(
        val categoryId: String,
        val sort: VodCatalogSort,
        val filter: VodCatalogFilter,
        val pageSize: Int,
        val sourceSignature: String,
    )

    /**
     * One page fetched from one source. A null total means the source reported no count, which
     * makes the aggregate total null.
     */
    data class SourceAggregatePage<T : VodCatalogItem>(
        val items: List<T>,
        val hasMore: Boolean,
        val total: Int?,
    )

    /**
     * A source's current candidate in the merge. The sort key is kept so comparisons need not
     * recompute it, and state is the source to consume from when this head wins.
     */
    data class AggregatePageHead<T : VodCatalogItem>(
        val item: T,
        val sourceOrder: Int,
        val sortKey: VodCatalogSortKey,
        val state: AggregateSourceState<T>,
    )

    /**
     * Merge state for one session key. It holds one cursor per source in context order, the last
     * three produced pages, and lastProducedPage, which is the highest page merged so far and 0
     * before any.
     */
    class AggregatePageSession<T : VodCatalogItem>(
        contexts: List<MultiPlaylistVodSourceContext>,
    ) {
        val sourceStates: List<AggregateSourceState<T>> = contexts.map { context ->
            AggregateSourceState(context)
        }
        /**
         * Access-ordered, so cachedPage lookups refresh a page and cachePage evicts the page that
         * was read least recently.
         */
        private val renderedPages = LinkedHashMap<Int, List<T>>(3, 0.75F, true)
        var lastProducedPage: Int = 0

        fun cachePage(page: Int, items: List<T>) {
            renderedPages[page] = items
            // Keep at most three pages, dropping the least recently used one.
            while (renderedPages.size > 3) {
                val iterator = renderedPages.entries.iterator()
                iterator.next()
                iterator.remove()
            }
        }

        fun cachedPage(page: Int): List<T>? = renderedPages[page]

        fun hasMoreItems(): Boolean = sourceStates.any { state ->
            state.hasBufferedItem() || state.hasMore
        }

        fun reset() {
            sourceStates.forEach { state -> state.reset() }
            renderedPages.clear()
            lastProducedPage = 0
        }

        /**
         * For example, with lastProducedPage 5 and pages 3 to 5 cached, page 2 gives true; page 4
         * gives false; page 6 gives false and is merged forward.
         */
        fun shouldResetFor(page: Int): Boolean =
            page <= lastProducedPage && !renderedPages.containsKey(page)
    }

    /**
     * Cursor into one source. It holds only the most recently fetched page, and loadedPage counts
     * fetched pages, so the next fetch asks for loadedPage + 1.
     */
    class AggregateSourceState<T : VodCatalogItem>(
        val context: MultiPlaylistVodSourceContext,
    ) {
        private var items: List<T> = emptyList()
        private var nextItemIndex: Int = 0
        private var headSortKey: VodCatalogSortKey? = null
        private var loadedPage: Int = 0
        var hasMore: Boolean = true
            private set
        var total: Int? = null
            private set

        fun hasBufferedItem(): Boolean =
            nextItemIndex < items.size

        // Loads further pages until an item is buffered or the source reports no more pages.
        suspend fun ensureHead(
            sort: VodCatalogSort,
            loadPage: suspend (MultiPlaylistVodSourceContext, Int) -> SourceAggregatePage<T>?,
        ): T? {
            // An empty page with hasMore true just triggers the next fetch. A null page marks the
            // source exhausted with a total of 0. For example, if fetch 1 returns 0 items with
            // hasMore true and fetch 2 returns 64 items, the first of those 64 becomes the head.
            while (!hasBufferedItem() && hasMore) {
                val nextPage = loadedPage + 1
                val page = loadPage(context, nextPage)
                loadedPage = nextPage
                if (page == null) {
                    items = emptyList()
                    nextItemIndex = 0
                    headSortKey = null
                    hasMore = false
                    total = 0
                } else {
                    items = page.items
                    nextItemIndex = 0
                    hasMore = page.hasMore
                    total = page.total
                }
            }
            // The head's sort key is stored so currentHeadSortKey can reuse it.
            return if (hasBufferedItem()) {
                items[nextItemIndex].also {
                    headSortKey = it.vodCatalogSortKey(sort)
                }
            } else {
                null
            }
        }

        /**
         * The key is computed from the item only when none is stored.
         */
        fun currentHeadSortKey(
            sort: VodCatalogSort,
            item: T,
        ): VodCatalogSortKey =
            headSortKey ?: item.vodCatalogSortKey(sort)

        /**
         * Moves past the head and works out the key of the next buffered item. At the end of the
         * buffer the key is null, and the next ensureHead fetches a page.
         */
        fun consume(sort: VodCatalogSort) {
            nextItemIndex += 1
            headSortKey = items.getOrNull(nextItemIndex)?.vodCatalogSortKey(sort)
        }

        fun reset() {
            items = emptyList()
            nextItemIndex = 0
            headSortKey = null
            loadedPage = 0
            hasMore = true
            total = null
        }
    }

    companion object {
        const val HOME_PREVIEW_CATEGORY_LIMIT_PER_SOURCE = 24
        const val HOME_ROWS_CACHE_ENTRIES_PER_SOURCE = 2
        const val HOME_ROWS_CACHE_INITIAL_CAPACITY = 4
        const val HOME_ROWS_CACHE_LOAD_FACTOR = 0.75f
        const val HOME_ROW_LIMIT = 15
        /**
         * The same value as the limit of 4 written into aggregatePageSession.
         */
        const val MAX_AGGREGATE_PAGE_SESSIONS_PER_CONTENT = 4
        /**
         * The same value as the limit of 3 written into cachePage.
         */
        const val MAX_AGGREGATE_RENDERED_PAGES_PER_SESSION = 3
        const val MULTI_PLAYLIST_SOURCE_ID = "multi-playlist"
        const val PAGE_SESSION_CACHE_LOAD_FACTOR = 0.75f
        const val TAG = "MultiPlaylistVod"

        @JvmStatic
        fun describeSourceContext(context: MultiPlaylistVodSourceContext): CharSequence = context.source.id

        // An item is kept unless its qualified category is listed for its source.
        @JvmStatic
        fun isNotInExcludedCategory(
            excludedCategoryIdsBySource: Map<String, Set<String>>,
            item: VodCatalogItem,
        ): Boolean {
            // An item whose categoryId is null or is not a qualified key is always kept. The
            // lookup uses the source id decoded from the item, and a source missing from the map
            // hides nothing.
            val key = item.categoryId?.let { categoryId -> QualifiedCategoryKey.decodeOrNull(categoryId) }
            if (key != null) {
                if (key.categoryId in excludedCategoryIdsBySource[key.sourceId].orEmpty()) {
                    return false
                }
            }
            return true
        }

        @JvmStatic
        fun <T : VodCatalogItem> compareAggregatePageHeads(
            sort: VodCatalogSort,
            left: AggregatePageHead<T>,
            right: AggregatePageHead<T>,
        ): Int {
            // For example, when sorting by title with head Alpha from source 1 and head Beta from
            // source 0, Alpha wins. Under ProviderOrder every comparison is 0, so the lowest
            // source index that still has items always wins, and each source is emitted in full
            // before the next.
            val comparison = when (sort) {
                VodCatalogSort.ProviderOrder -> 0
                else -> compareVodCatalogSortKeys(left.sortKey, right.sortKey, sort)
            }
            if (comparison != 0) return comparison
            return left.sourceOrder.compareTo(right.sourceOrder)
        }
    }
}

/**
 * Each active source is searched in its own indexed cache for the first candidateLimit matches;
 * a source whose cache cannot answer gives no page. Items are projected onto their source.
 */
private suspend fun CoroutineScope.searchMoviesSourcePages(
    sources: List<MultiPlaylistVodSourceContext>,
    repository: MultiPlaylistVodRepository,
    query: String,
    candidateLimit: Int,
    sort: VodCatalogSort,
): List<VodCatalogPage<MovieSummary>> =
    sources.map { source ->
        async {
            // There is no per-source catch here: an exception from one source's search fails its
            // async and, through the caller's coroutineScope, the whole movie search.
            repository.indexedCacheStore.searchMovies(
                source.cacheKey,
                source.source.id,
                query,
                1,
                candidateLimit,
                sort,
            )?.let { sourcePage ->
                sourcePage.copy(items = sourcePage.items.map { movie -> movie.projectForVodSource(source.source.id) })
            }
        }
    }.mapNotNull { deferred -> deferred.await() }

/**
 * Always a final, empty page: hasMore is false, the total is 0 and the page numbers are clamped to
 * at least 1.
 */
private fun <T : VodCatalogItem> emptyPage(
    sourceId: String,
    type: VodContentType,
    categoryId: String?,
    categoryName: String?,
    page: Int,
    pageSize: Int,
): VodCatalogPage<T> =
    VodCatalogPage(
        sourceId = sourceId,
        contentType = type,
        categoryId = categoryId,
        categoryName = categoryName,
        page = page.coerceAtLeast(1),
        pageSize = pageSize.coerceAtLeast(1),
        hasMore = false,
        items = emptyList(),
        totalAvailableCount = 0,
        sourceListName = "multi_playlist_sqlite_empty",
        isPreviewList = false,
        isFullCategoryList = true,
        isPagedResult = true,
    )

/**
 * The when has no else branch, so these three levels cover every AppMemoryPressureLevel and the
 * function returns true for each of them.
 */
fun shouldReleaseMultiPlaylistVodPageSessions(level: AppMemoryPressureLevel): Boolean =
    when (level) {
        AppMemoryPressureLevel.Moderate,
        AppMemoryPressureLevel.Low,
        AppMemoryPressureLevel.Critical,
        -> true
    }

/**
 * Home rows are dropped only at Critical, while page sessions are dropped at every level.
 */
fun shouldReleaseMultiPlaylistVodHomeRows(level: AppMemoryPressureLevel): Boolean =
    level == AppMemoryPressureLevel.Critical

/**
 * Candidates from every source page are ranked together against the parsed query, with the
 * category names passed along. The ranked list is then sliced into the requested page.
 */
fun combineMultiPlaylistMovieSearchPages(
    pages: List<VodCatalogPage<MovieSummary>>,
    query: String,
    page: Int,
    pageSize: Int,
    categoryNames: Map<String, String>,
): VodCatalogPage<MovieSummary> {
    val searchQuery = EntertainmentSearchQuery.from(query)
    val ranked = rankMovieSearchResults(
        candidates = pages.flatMap { it.items },
        query = searchQuery,
        categoryNames = categoryNames,
    ).map { it.item }
    return multiPlaylistSearchPage(
        pages = pages,
        items = ranked,
        type = VodContentType.Movie,
        page = page,
        pageSize = pageSize,
    )
}

/**
 * Series counterpart of combineMultiPlaylistMovieSearchPages, using the series ranking.
 */
fun combineMultiPlaylistSeriesSearchPages(
    pages: List<VodCatalogPage<SeriesSummary>>,
    query: String,
    page: Int,
    pageSize: Int,
    categoryNames: Map<String, String>,
): VodCatalogPage<SeriesSummary> {
    val searchQuery = EntertainmentSearchQuery.from(query)
    val ranked = rankSeriesSearchResults(
        candidates = pages.flatMap { it.items },
        query = searchQuery,
        categoryNames = categoryNames,
    ).map { it.item }
    return multiPlaylistSearchPage(
        pages = pages,
        items = ranked,
        type = VodContentType.Series,
        page = page,
        pageSize = pageSize,
    )
}

/**
 * Computed in Long, so a large page times page size cannot overflow before clamping. The limit is
 * four times the number of items up to the end of the requested page, held between 600 and 1200.
 */
private fun multiPlaylistSearchCandidateLimit(page: Int, pageSize: Int): Int =
    (page.coerceAtLeast(1).toLong() * pageSize.coerceAtLeast(1).toLong() * 4L)
        .coerceIn(600L, 1_200L)
        .toInt()

/**
 * Clamps a page size into 64 to 128: 20 gives 64, 100 stays 100 and 500 gives 128.
 */
fun aggregateSourcePageSize(pageSize: Int): Int =
    pageSize.coerceIn(64, 128)

private fun <T : VodCatalogItem> multiPlaylistSearchPage(
    pages: List<VodCatalogPage<T>>,
    items: List<T>,
    type: VodContentType,
    page: Int,
    pageSize: Int,
): VodCatalogPage<T> {
    // Slices the ranked items into the requested page and derives paging from the source pages,
    // not only from the ranked list.
    val safePage = page.coerceAtLeast(1)
    val safePageSize = pageSize.coerceAtLeast(1)
    // A page past the end clamps start and end to the list size and yields an empty slice.
    val start = ((safePage - 1) * safePageSize).coerceAtMost(items.size)
    val end = (start + safePageSize).coerceAtMost(items.size)
    // True when any source page reports more pages or a total above the items it returned. For
    // example, if a source returned 600 of 900, hasMore stays true even after the last ranked
    // slice, the total is null and the list is not marked full. Otherwise the total is the sum of
    // each page's total, or of its item count when no total is given.
    val nextPage = pages.any { it.hasMore || (it.totalAvailableCount ?: it.items.size) > it.items.size }
    // The total is only known once no source page has more items to load.
    val totalAvailable = if (nextPage) null else pages.sumOf { it.totalAvailableCount ?: it.items.size }
    return VodCatalogPage(
        sourceId = "multi-playlist-search",
        contentType = type,
        categoryId = null,
        categoryName = null,
        page = safePage,
        pageSize = safePageSize,
        hasMore = end < items.size || nextPage,
        items = items.subList(start, end),
        totalAvailableCount = totalAvailable,
        sourceListName = "multi_playlist_sqlite_search_ranked",
        isPreviewList = false,
        isFullCategoryList = !nextPage,
        isPagedResult = true,
    )
}

/**
 * Relabels a source's cache page with the source id and the combined category id and name, and
 * projects each item onto the source.
 */
private fun projectMoviePage(
    page: VodCatalogPage<MovieSummary>,
    sourceId: String,
    categoryId: String?,
    categoryName: String?,
): VodCatalogPage<MovieSummary> =
    page.copy(
        sourceId = sourceId,
        categoryId = categoryId,
        categoryName = categoryName,
        items = page.items.map { it.projectForVodSource(sourceId) },
    )

private fun projectSeriesPage(
    page: VodCatalogPage<SeriesSummary>,
    sourceId: String,
    categoryId: String?,
    categoryName: String?,
): VodCatalogPage<SeriesSummary> =
    page.copy(
        sourceId = sourceId,
        categoryId = categoryId,
        categoryName = categoryName,
        items = page.items.map { it.projectForVodSource(sourceId) },
    )

/**
 * An item passes only when genre, quality and decade all match, and an All or open filter passes
 * everything.
 */
private fun matchesMultiPlaylistVodFilter(item: VodCatalogItem, filter: VodCatalogFilter): Boolean =
    matchesMultiPlaylistVodGenre(item, filter.genre) &&
        matchesMultiPlaylistVodQuality(item, filter.quality) &&
        matchesMultiPlaylistVodDecade(item, filter.decade)

/**
 * A case-insensitive substring match against any of the filter's terms; a null genre is treated as
 * empty text.
 */
private fun matchesMultiPlaylistVodGenre(item: VodCatalogItem, filter: VodGenreFilter): Boolean {
    if (filter == VodGenreFilter.All) return true
    val genre = item.genre.orEmpty().lowercase(Locale.US)
    return filter.terms.any { term -> genre.contains(term.lowercase(Locale.US)) }
}

private fun matchesMultiPlaylistVodQuality(item: VodCatalogItem, filter: VodQualityFilter): Boolean {
    if (filter == VodQualityFilter.All) return true
    // Title, genre, year and description are joined with spaces and lowercased. For example, the
    // title Movie 4K matches FourK. The " hd " pattern only matches hd as a separate word with
    // text on both sides, so uhd or hdr alone does not count as HD.
    val text = listOfNotNull(item.title, item.genre, item.releaseYear, item.description)
        .joinToString(" ")
        .lowercase(Locale.US)
    return when (filter) {
        // All is listed again only to keep the when exhaustive, since the early return above
        // already handles it.
        VodQualityFilter.All -> true
        VodQualityFilter.FourK -> listOf("4k", "2160", "uhd", "ultra hd").any(text::contains)
        VodQualityFilter.Fhd -> listOf("1080", "fhd", "full hd").any(text::contains)
        VodQualityFilter.Hd -> listOf("720p", "720", " hd ").any(text::contains)
        VodQualityFilter.Sd -> listOf("576", "480", "360", " sd ").any(text::contains)
    }
}

private fun matchesMultiPlaylistVodDecade(item: VodCatalogItem, filter: VodDecadeFilter): Boolean {
    // An open start or end bound passes every item, even one without any year.
    val start = filter.startYear ?: return true
    val endExclusive = filter.endYearExclusive ?: return true
    // Matches whole four-digit years from 1900 to 2099. For example, releaseYear 2012-05-01 gives
    // 2012. With no release year, the title Voyage 1984 gives 1984. With neither, the item is
    // excluded.
    val yearPattern = Regex("""\b(?:19|20)\d{2}\b""")
    val explicitYear = item.releaseYear.orEmpty().let(yearPattern::find)?.value?.toIntOrNull()
    // Without a usable release year, a year in the title is used instead.
    val itemYear = explicitYear ?: yearPattern.find(item.title)?.value?.toIntOrNull() ?: return false
    // The end bound is exclusive: with start 2010 and end 2020, 2019 passes and 2020 does not.
    return itemYear in start until endExclusive
}

/**
 * Maps each catalog content type to the playlist content type used to select active sources.
 */
private fun com.nordavex.nerdypopcorn.domain.VodContentType.toPlaylistContentType(): PlaylistContentType =
    when (this) {
        VodContentType.Movie -> PlaylistContentType.Movies
        VodContentType.Series -> PlaylistContentType.TvShows
    }

/**
 * Clears both per-type and top-level loaded flags and drops the preview rows, so the rows are
 * fetched again before display.
 */
fun MultiPlaylistVodHomeState.withoutPlaybackBrowseRows(): MultiPlaylistVodHomeState =
    copy(
        movies = movies.copy(
            itemsByCategory = emptyMap(),
            isReady = false,
        ),
        series = series.copy(
            itemsByCategory = emptyMap(),
            isReady = false,
        ),
        isReady = false,
    )

/**
 * Any forced reload, unloaded state, missing categories or missing preview items triggers the
 * fallback load.
 */
fun shouldLoadSelectedVodHomeFallback(
    forceRefresh: Boolean,
    ready: Boolean,
    categories: Int,
    previewItems: Int,
): Boolean =
    forceRefresh ||
        !ready ||
        categories <= 0 ||
        previewItems <= 0

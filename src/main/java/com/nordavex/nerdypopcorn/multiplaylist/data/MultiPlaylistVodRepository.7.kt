package com.nordavex.nerdypopcorn.multiplaylist.data

import app.lambdas.BooleanLabelAppender
import com.nordavex.nerdypopcorn.data.DataUtils
import com.nordavex.nerdypopcorn.data.VodRepository
import com.nordavex.nerdypopcorn.domain.SeriesSummary
import com.nordavex.nerdypopcorn.domain.VodCatalogFilter
import com.nordavex.nerdypopcorn.domain.VodCatalogPage
import com.nordavex.nerdypopcorn.domain.VodCatalogSort
import com.nordavex.nerdypopcorn.domain.VodContentType
import com.nordavex.nerdypopcorn.xtream.PlaylistContentType
import com.nordavex.nerdypopcorn.xtream.XtreamRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow

class MultiPlaylistVodRepository(
    private val delegate: VodRepository,
    private val xtreamRepository: XtreamRepository,
    xtreamClient: XtreamClient,
    scope: CoroutineScope,
    sourceStore: SourceStore,
    metadataDatabase: MetadataDatabase,
    private val metadataMatchRepository: MetadataMatchRepository,
    metadataFetchRunner: MetadataFetchRunner
) : VodRepository, MultiPlaylistVodCatalogState {
    private val vodCatalogEngine = MultiPlaylistVodCatalogEngine(scope)
    private val vodStore = MultiPlaylistVodStore(
        sourceStore = sourceStore,
        xtreamClient = xtreamClient,
        scope = scope
    )
    private val vodMetadataDiscovery = MultiPlaylistVodMetadataDiscovery(
        scope = scope,
        metadataDatabase = metadataDatabase,
        metadataFetchRunner = metadataFetchRunner
    )

    private val mutableHomeState: MutableStateFlow<MultiPlaylistVodHomeState>

    /**
     * Preloading always goes straight to the delegate, whatever the multi-playlist state.
     */
    override fun preloadVod(forceRefresh: Boolean) {
        delegate.preloadVod(forceRefresh)
    }

    override suspend fun loadMovies(forceRefresh: Boolean, sortOption: VodCatalogSort) {
        // The home projection is requested and refreshed from cached data first, so the screen can
        // show existing movies before the delegate reloads anything.
        requestHomeProjection(VodContentType.Movie)
        refreshProjection(
            cacheKey = "load_movies_cached",
            type = VodContentType.Movie,
            movieSort = sortOption
        )
        val previousMovies = mutableHomeState.value.movies
        // The delegate load is skipped when the selected source has no movies or the fallback
        // check rejects the current home state. The state is built from the ready flag, the
        // category count and the total preview items across categories.
        if (
            !selectedSourceIncludes(PlaylistContentType.Movies) ||
            !shouldLoadSelectedVodHomeFallback(
                forceRefresh = forceRefresh,
                ready = previousMovies.isReady,
                categories = previousMovies.categories.size,
                previewItems = previousMovies.itemsByCategory.values.sumOf { it.size }
            )
        ) {
            // This logs the skip with the same counters the fallback check used, so a skipped
            // reload can be explained from the log.
            DataUtils.appendTwoAndLogDebug(
                BooleanLabelAppender.appendBooleans(
                    "multi_playlist_vod_home_delegate_skipped type=Movie forceRefresh=",
                    forceRefresh,
                    " ready=",
                    previousMovies.isReady,
                    " categories="
                ),
                previousMovies.categories.size,
                " previewItems=",
                previousMovies.itemsByCategory.values.sumOf { it.size },
                "MultiPlaylistVod"
            )
            return
        }
        // The projection is refreshed a second time under its own cache key, after the delegate
        // has loaded fresh data.
        delegate.loadMovies(forceRefresh, sortOption)
        refreshProjection(
            cacheKey = "load_movies",
            type = VodContentType.Movie,
            movieSort = sortOption
        )
    }

    override suspend fun loadSeries(forceRefresh: Boolean, sortOption: VodCatalogSort) {
        // This follows the same order as loadMovies, cached projection first and then an optional
        // delegate load. It is gated on TV shows being included rather than movies.
        requestHomeProjection(VodContentType.Series)
        refreshProjection(
            cacheKey = "load_series_cached",
            type = VodContentType.Series,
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
            DataUtils.appendTwoAndLogDebug(
                BooleanLabelAppender.appendBooleans(
                    "multi_playlist_vod_home_delegate_skipped type=Series forceRefresh=",
                    forceRefresh,
                    " ready=",
                    previousSeries.isReady,
                    " categories="
                ),
                previousSeries.categories.size,
                " previewItems=",
                previousSeries.itemsByCategory.values.sumOf { it.size },
                "MultiPlaylistVod"
            )
            return
        }
        delegate.loadSeries(forceRefresh, sortOption)
        // The post-load refresh passes seriesSort, where loadMovies passed movieSort.
        refreshProjection(
            cacheKey = "load_series",
            type = VodContentType.Series,
            seriesSort = sortOption
        )
    }

    override suspend fun loadSeriesCategoryPage(
        categoryId: String,
        page: Int,
        pageSize: Int,
        sortOption: VodCatalogSort,
        filter: VodCatalogFilter
    ): Result<VodCatalogPage<SeriesSummary>> {
        // Paging runs on the IO dispatcher, and any exception from the branches below is caught
        // into the returned Result.
        return withContext(Dispatchers.IO) {
            runCatching {
                // When multi-playlist mode is off, this bypasses the favorites, aggregate and
                // per-source paging below, and the result comes from the delegate or an empty
                // page.
                if (!xtreamRepository.multiPlaylistEnabled.value) {
                    if (!selectedSourceIncludes(PlaylistContentType.TvShows)) {
                        // A selected source without TV shows yields an empty page keyed by its id,
                        // or by an empty id when no source is set, instead of querying the
                        // delegate.
                        return@runCatching emptyPage(
                            xtreamRepository.source.value?.id.orEmpty(),
                            VodContentType.Series,
                            categoryId,
                            null,
                            page,
                            pageSize
                        )
                    }
                    // getOrThrow rethrows the delegate's failure inside runCatching, so it comes
                    // back as a failed Result rather than escaping this method.
                    return@runCatching delegate.loadSeriesCategoryPage(
                        categoryId = categoryId,
                        page = page,
                        pageSize = pageSize,
                        sortOption = sortOption,
                        filter = filter
                    ).getOrThrow()
                }
                when {
                    // Favorites is checked before aggregate, so an id both checks accept is served
                    // as favorites.
                    isMultiPlaylistVodFavoritesCategoryId(categoryId) -> {
                        favoriteSeriesPage(page, pageSize, sortOption, filter)
                    }

                    isMultiPlaylistVodAggregateCategoryId(categoryId) -> {
                        aggregateSeriesPage(page, pageSize, sortOption, filter)
                    }

                    else -> sourceSeriesPage(
                        categoryId = categoryId,
                        page = page,
                        pageSize = pageSize,
                        sort = sortOption,
                        filter = filter
                    )
                }
            }
        }
    }
}

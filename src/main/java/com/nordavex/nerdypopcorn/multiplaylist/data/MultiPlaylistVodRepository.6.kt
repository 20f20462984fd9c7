package com.nordavex.nerdypopcorn.multiplaylist.data

import com.nordavex.nerdypopcorn.data.AppMemoryPressureLevel
import com.nordavex.nerdypopcorn.data.VodRepository
import com.nordavex.nerdypopcorn.domain.Episode
import com.nordavex.nerdypopcorn.domain.MovieDetail
import com.nordavex.nerdypopcorn.domain.MovieSummary
import com.nordavex.nerdypopcorn.domain.MovieTrailer
import com.nordavex.nerdypopcorn.domain.OnlineSubtitleTrack
import com.nordavex.nerdypopcorn.domain.SeriesDetail
import com.nordavex.nerdypopcorn.domain.SeriesSummary
import com.nordavex.nerdypopcorn.domain.SeriesTrailer
import com.nordavex.nerdypopcorn.domain.VodCatalogFilter
import com.nordavex.nerdypopcorn.domain.VodCatalogPage
import com.nordavex.nerdypopcorn.domain.VodCatalogSort
import com.nordavex.nerdypopcorn.domain.VodCategory
import com.nordavex.nerdypopcorn.domain.VodContentType
import com.nordavex.nerdypopcorn.domain.VodHomeState
import com.nordavex.nerdypopcorn.domain.VodPlaybackMetadata
import com.nordavex.nerdypopcorn.domain.VodPlaybackProgress
import com.nordavex.nerdypopcorn.xtream.PlaylistContentType
import com.nordavex.nerdypopcorn.xtream.XtreamRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

// VOD repository that layers the multi-playlist catalog projection over a single-source delegate.
internal class MultiPlaylistVodRepository(
    private val delegate: VodRepository,
    private val xtreamRepository: XtreamRepository,
    private val scope: CoroutineScope,
) : VodRepository, MultiPlaylistVodCatalogState {
    override val movieCategories: StateFlow<List<VodCategory>>
    override val seriesCategories: StateFlow<List<VodCategory>>
    override val movieItemsByCategory: StateFlow<Map<String, List<MovieSummary>>>
    override val seriesItemsByCategory: StateFlow<Map<String, List<SeriesSummary>>>
    override val movieItemCountsByCategory: StateFlow<Map<String, Int>>
    override val seriesItemCountsByCategory: StateFlow<Map<String, Int>>
    override val sourceSections: StateFlow<List<MultiPlaylistVodSourceSection>>
    override val homeState: StateFlow<VodHomeState>

    /**
     * The progress and load-state members forward the delegate's live values on every read, so
     * they always track the single-source delegate rather than the multi-playlist projection.
     */
    override val metadataEnrichmentProgress
        get() = delegate.metadataEnrichmentProgress

    override val movieLoadState
        get() = delegate.movieLoadState

    override val seriesLoadState
        get() = delegate.seriesLoadState

    override suspend fun getMovieDetails(summary: MovieSummary): Result<MovieDetail> {
        return delegate.getMovieDetails(summary)
    }

    override suspend fun enrichMovieMetadata(summary: MovieSummary): Result<MovieDetail> {
        // A successful enrichment can change titles, artwork or ratings that the combined catalog
        // was built from, so the movie projection is rebuilt only on success; a failed result
        // passes through untouched.
        return delegate.enrichMovieMetadata(summary).onSuccess {
            refreshProjectionAfterEnrichment(VodContentType.Movie)
        }
    }

    override suspend fun findMovieTrailer(detail: MovieDetail): Result<MovieTrailer?> {
        return delegate.findMovieTrailer(detail)
    }

    override suspend fun getSeriesDetails(summary: SeriesSummary): Result<SeriesDetail> {
        return delegate.getSeriesDetails(summary)
    }

    override suspend fun getNextEpisode(episode: VodPlaybackMetadata.Episode): Result<Episode?> {
        return delegate.getNextEpisode(episode)
    }

    override suspend fun enrichSeriesMetadata(summary: SeriesSummary): Result<SeriesDetail> {
        // Same rule as for movies: only a successful series enrichment triggers a rebuild of the
        // series projection.
        return delegate.enrichSeriesMetadata(summary).onSuccess {
            refreshProjectionAfterEnrichment(VodContentType.Series)
        }
    }

    override suspend fun findSeriesTrailer(detail: SeriesDetail): Result<SeriesTrailer?> {
        return delegate.findSeriesTrailer(detail)
    }

    override suspend fun getMoreLikeMovies(
        detail: MovieDetail,
        limit: Int,
        predicate: (MovieSummary) -> Boolean,
    ): Result<List<MovieSummary>> {
        return delegate.getMoreLikeMovies(detail, limit, predicate)
    }

    override suspend fun getMoreLikeSeries(
        detail: SeriesDetail,
        limit: Int,
        predicate: (SeriesSummary) -> Boolean,
    ): Result<List<SeriesSummary>> {
        return delegate.getMoreLikeSeries(detail, limit, predicate)
    }

    override suspend fun downloadOnlineSubtitle(track: OnlineSubtitleTrack): Result<String> {
        return delegate.downloadOnlineSubtitle(track)
    }

    override suspend fun getBrowseBackdrop(id: String, position: Int, isSeries: Boolean): String? {
        return delegate.getBrowseBackdrop(id, position, isSeries)
    }

    override suspend fun getCachedMovieDetails(summary: MovieSummary): MovieDetail? {
        return delegate.getCachedMovieDetails(summary)
    }

    override suspend fun getCachedSeriesDetails(summary: SeriesSummary): SeriesDetail? {
        return delegate.getCachedSeriesDetails(summary)
    }

    override suspend fun getCachedUpNextEpisodeItem(
        episode: VodPlaybackProgress.Episode,
        cachedOnly: Boolean,
    ): Episode? {
        return delegate.getCachedUpNextEpisodeItem(episode, cachedOnly)
    }

    override suspend fun getMovieBrowseDescription(summary: MovieSummary, allowFetch: Boolean): String? {
        return delegate.getMovieBrowseDescription(summary, allowFetch)
    }

    override fun handleMemoryPressure(level: AppMemoryPressureLevel, reason: String) {
        delegate.handleMemoryPressure(level, reason)
        // The delegate always handles the pressure first; the multi-playlist stores are released
        // only when this level calls for dropping page sessions or home rows, so lighter levels
        // return here without launching work.
        if (!shouldReleaseMultiPlaylistVodPageSessions(level) &&
            !shouldReleaseMultiPlaylistVodHomeRows(level)
        ) {
            return
        }
        // Release runs on the repository scope rather than inline because this override is not
        // suspending, so the caller returns before the multi-playlist memory is freed.
        scope.launch {
            releaseMultiPlaylistVodMemory(level, reason)
        }
    }

    override suspend fun hydrateProviderSeriesDetails(seriesId: String) {
        return delegate.hydrateProviderSeriesDetails(seriesId)
    }

    override suspend fun invalidateVodPlaylistRowsCache(playlistId: String) {
        return delegate.invalidateVodPlaylistRowsCache(playlistId)
    }

    /**
     * Paging runs on the default dispatcher because building pages across several playlists can
     * mean sorting and filtering large lists in memory.
     */
    override suspend fun loadMovieCategoryPage(
        categoryId: String,
        page: Int,
        pageSize: Int,
        sort: VodCatalogSort,
        filter: VodCatalogFilter,
    ): Result<VodCatalogPage<MovieSummary>> = withContext(Dispatchers.Default) {
        // Every failure, including one rethrown from the delegate's page result, is folded into
        // the returned Result instead of escaping to the caller.
        runCatching {
            // Without multi-playlist mode, serve the single selected source or an empty page.
            if (!xtreamRepository.multiPlaylistEnabled.value) {
                // With multi-playlist mode off, the delegate is used only when the selected source
                // includes movies; otherwise the caller still gets a well-formed empty page for
                // the requested page and size rather than an error.
                return@runCatching if (selectedSourceIncludes(PlaylistContentType.Movies)) {
                    delegate.loadMovieCategoryPage(categoryId, page, pageSize, sort, filter)
                        .getOrThrow()
                } else {
                    // The source id falls back to an empty string when no source is selected, so
                    // an empty page can still be built.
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
                // Favorites are checked before the aggregate id, so if an id satisfied both checks
                // it would be served as favorites; any id matching neither is treated as a
                // single-source category.
                isMultiPlaylistVodFavoritesCategoryId(categoryId) -> favoriteMoviePage(page, pageSize, sort, filter)
                isMultiPlaylistVodAggregateCategoryId(categoryId) -> aggregateMoviePage(page, pageSize, sort, filter)
                else -> sourceMoviePage(categoryId, page, pageSize, sort, filter)
            }
        }
    }

}

package com.nordavex.nerdypopcorn.data

import com.nordavex.nerdypopcorn.domain.ContinueWatchingItem
import com.nordavex.nerdypopcorn.domain.Episode
import com.nordavex.nerdypopcorn.domain.MovieDetail
import com.nordavex.nerdypopcorn.domain.MovieSummary
import com.nordavex.nerdypopcorn.domain.OnlineSubtitleTrack
import com.nordavex.nerdypopcorn.domain.SeriesDetail
import com.nordavex.nerdypopcorn.domain.SeriesSummary
import com.nordavex.nerdypopcorn.domain.VodCatalogFilter
import com.nordavex.nerdypopcorn.domain.VodCatalogPage
import com.nordavex.nerdypopcorn.domain.VodCatalogSort
import com.nordavex.nerdypopcorn.domain.VodCategory
import com.nordavex.nerdypopcorn.domain.VodContentType
import com.nordavex.nerdypopcorn.domain.VodPlaybackMetadata
import com.nordavex.nerdypopcorn.domain.VodPlaybackProgress
import com.nordavex.nerdypopcorn.domain.VodSubtitleTrack
import com.nordavex.nerdypopcorn.domain.VodTrailerLookupResult
import com.nordavex.nerdypopcorn.player.PlaybackRequest
import kotlinx.coroutines.flow.StateFlow

/**
 * Catalog state is exposed as StateFlows keyed by category id; loading, paging and playback setup
 * are suspend calls returning Result.
 */
interface VodRepository {
    val movieCategories: StateFlow<List<VodCategory>>
    val seriesCategories: StateFlow<List<VodCategory>>
    val movieItemsByCategory: StateFlow<Map<String, List<MovieSummary>>>
    val seriesItemsByCategory: StateFlow<Map<String, List<SeriesSummary>>>
    val movieItemCountsByCategory: StateFlow<Map<String, Int>>
    val seriesItemCountsByCategory: StateFlow<Map<String, Int>>
    val movieLoadState: StateFlow<VodLoadState>
    val seriesLoadState: StateFlow<VodLoadState>
    val metadataEnrichmentProgress: StateFlow<VodMetadataEnrichmentProgress>
    suspend fun refreshVod()

    /**
     * forceRefresh defaults to false; the sort must always be supplied by the caller.
     */
    suspend fun loadMovies(forceRefresh: Boolean = false, sort: VodCatalogSort)
    /**
     * categoryPage and pageSize select one chunk of a category; the filter defaults to All.
     */
    suspend fun loadMovieCategoryPage(
        categoryId: String,
        categoryPage: Int,
        pageSize: Int,
        sort: VodCatalogSort,
        filter: VodCatalogFilter = VodCatalogFilter(),
    ): Result<VodCatalogPage<MovieSummary>>

    suspend fun loadSeries(forceRefresh: Boolean = false, sort: VodCatalogSort)
    suspend fun loadSeriesCategoryPage(
        categoryId: String,
        categoryPage: Int,
        pageSize: Int,
        sort: VodCatalogSort,
        filter: VodCatalogFilter = VodCatalogFilter(),
    ): Result<VodCatalogPage<SeriesSummary>>

    /**
     * A null playlistId is the default and is passed through to the implementation.
     */
    suspend fun refreshMoviesForPlaylistUpdate(playlistId: String? = null)
    suspend fun refreshSeriesForPlaylistUpdate(playlistId: String? = null)
    suspend fun invalidateVodPlaylistRowsCache(playlistId: String)

    suspend fun createMoviePlaybackRequest(movie: MovieDetail): Result<PlaybackRequest>
    suspend fun createEpisodePlaybackRequest(
        series: SeriesDetail,
        episode: Episode,
    ): Result<PlaybackRequest>
    suspend fun createPlaybackRequest(item: ContinueWatchingItem): Result<PlaybackRequest>
    /**
     * A successful result may hold null, which is distinct from a failure.
     */
    suspend fun getNextEpisode(currentEpisode: VodPlaybackMetadata.Episode): Result<Episode?>
    suspend fun enrichMovieMetadata(movie: MovieSummary): Result<MovieSummary>
    suspend fun enrichSeriesMetadata(series: SeriesSummary): Result<SeriesSummary>
    suspend fun getMovieDetails(movie: MovieSummary): Result<MovieDetail>
    suspend fun getSeriesDetails(series: SeriesSummary): Result<SeriesDetail>
    /**
     * categoryPage defaults to 0, the first page of results.
     */
    suspend fun searchMovies(
        query: String,
        categoryPage: Int = 0,
        pageSize: Int,
        sort: VodCatalogSort,
    ): Result<VodCatalogPage<MovieSummary>>

    suspend fun searchSeries(
        query: String,
        categoryPage: Int = 0,
        pageSize: Int,
        sort: VodCatalogSort,
    ): Result<VodCatalogPage<SeriesSummary>>

    suspend fun getCachedMovieDetails(movie: MovieSummary): MovieDetail?
    suspend fun getCachedSeriesDetails(series: SeriesSummary): SeriesDetail?
    suspend fun searchOnlineSubtitles(
        metadata: VodPlaybackMetadata,
        localQuery: String? = null,
        language: String,
    ): Result<List<OnlineSubtitleTrack>>

    suspend fun downloadOnlineSubtitle(track: OnlineSubtitleTrack): Result<VodSubtitleTrack>
    suspend fun applySelectedMovieMetadataMatch(movie: MovieSummary, tmdbId: String): Result<MovieDetail>
    suspend fun applySelectedSeriesMetadataMatch(series: SeriesSummary, tmdbId: String): Result<SeriesDetail>
    /**
     * A null options value is the default; the limit caps how many entries are returned.
     */
    suspend fun getMoreLikeMovies(
        movie: MovieDetail,
        limit: Int,
        options: ((MovieSummary) -> Boolean)? = null,
    ): Result<List<MovieSummary>>
    suspend fun getMoreLikeSeries(
        series: SeriesDetail,
        limit: Int,
        options: ((SeriesSummary) -> Boolean)? = null,
    ): Result<List<SeriesSummary>>
    suspend fun findMovieTrailer(movie: MovieDetail): Result<VodTrailerLookupResult?>
    suspend fun findSeriesTrailer(series: SeriesDetail): Result<VodTrailerLookupResult?>
    suspend fun hydrateProviderSeriesDetails(seriesId: String): SeriesSummary?
    fun preloadVod(force: Boolean = false)

    /**
     * Takes no suspend, so it can be called from non-coroutine cleanup paths; a null playlistId is
     * accepted.
     */
    fun releaseSortedCategoryPageCache(
        type: VodContentType,
        playlistId: String?,
    )

    /**
     * allowStale defaults to false; a null return means no cached item could be supplied.
     */
    suspend fun getCachedUpNextEpisodeItem(
        progress: VodPlaybackProgress.Episode,
        allowStale: Boolean = false,
    ): ContinueWatchingItem.Episode?

    suspend fun cancelPreloadForPlaylistRefresh(playlistId: String) {
    }

    /**
     * Defaults to null so implementations without browse backdrops need not override it.
     */
    suspend fun getBrowseBackdrop(itemId: String, targetWidth: Int, forceRefresh: Boolean): String? = null

    /**
     * Returns null by default, meaning no browse description is available.
     */
    suspend fun getMovieBrowseDescription(movie: MovieSummary, forceRefresh: Boolean = false): String? = null

    /**
     * No-op by default; implementations holding caches may trim them according to the pressure
     * level.
     */
    fun handleMemoryPressure(level: AppMemoryPressureLevel, reason: String) {
    }

    suspend fun prepareForPlayback(itemId: String) {
    }

    /**
     * Returns an empty list by default, so callers must treat "no saved categories" as a normal
     * result.
     */
    suspend fun savedCategoriesForSource(sourceId: String, type: VodContentType): List<VodCategory> = emptyList()

    suspend fun scheduleCatalogMetadataEnrichment(playlistId: String) {
    }

    suspend fun scheduleCatalogSearchIndex(playlistId: String) {
    }
}

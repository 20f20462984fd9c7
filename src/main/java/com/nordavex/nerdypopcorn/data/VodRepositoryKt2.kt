/*
 * Extension functions on VodRepository supply default arguments for catalog, paging, search,
 * recommendation and subtitle calls, then pass every argument unchanged to the call of the same
 * name. A few give fixed results without calling anything: checkMemoryPressure does nothing, the
 * ignore functions return Unit, loadEmptyContent returns an empty list and findCachedEntry returns
 * null. The forwarding functions return Any?, so callers must cast the result themselves.
 */
package com.nordavex.nerdypopcorn.data

import com.nordavex.nerdypopcorn.domain.MovieDetail
import com.nordavex.nerdypopcorn.domain.MovieSummary
import com.nordavex.nerdypopcorn.domain.SeriesDetail
import com.nordavex.nerdypopcorn.domain.SeriesSummary
import com.nordavex.nerdypopcorn.domain.VodCatalogFilter
import com.nordavex.nerdypopcorn.domain.VodCatalogSort
import com.nordavex.nerdypopcorn.domain.VodContentType
import com.nordavex.nerdypopcorn.domain.VodPlaybackMetadata
import com.nordavex.nerdypopcorn.domain.VodPlaybackProgress

/**
 * Default arguments and default bodies for [VodRepository] calls.
 */
suspend fun VodRepository.loadSeries(
    forceRefresh: Boolean = false,
    sort: VodCatalogSort = VodCatalogSort.ProviderOrder,
): Any? = loadSeries(
    forceRefresh,
    sort,
)

suspend fun VodRepository.loadMovies(
    forceRefresh: Boolean = false,
    sort: VodCatalogSort = VodCatalogSort.ProviderOrder,
): Any? = loadMovies(
    forceRefresh,
    sort,
)

/**
 * force defaults to false, so a bare preloadVod() call passes false.
 */
fun VodRepository.preloadVod(force: Boolean = false) {
    preloadVod(force)
}

fun VodRepository.checkMemoryPressure(level: AppMemoryPressureLevel, reason: String) {
    // No-op by default.
}

/**
 * The default playlistId is null and is passed on as null; what null selects is decided by the
 * called function.
 */
suspend fun VodRepository.refreshMoviesForPlaylistUpdate(playlistId: String? = null): Any? {
    return refreshMoviesForPlaylistUpdate(playlistId)
}

suspend fun VodRepository.refreshSeriesForPlaylistUpdate(playlistId: String? = null): Any? {
    return refreshSeriesForPlaylistUpdate(playlistId)
}

/**
 * sort defaults to ProviderOrder and filter to a newly built VodCatalogFilter(), so each call
 * without a filter gets its own default instance.
 */
suspend fun VodRepository.loadSeriesCategoryPage(
    categoryId: String,
    page: Int,
    pageSize: Int,
    sort: VodCatalogSort = VodCatalogSort.ProviderOrder,
    filter: VodCatalogFilter = VodCatalogFilter(),
): Any? = loadSeriesCategoryPage(
    categoryId,
    page,
    pageSize,
    sort,
    filter,
)

suspend fun VodRepository.loadMovieCategoryPage(
    categoryId: String,
    page: Int,
    pageSize: Int,
    sort: VodCatalogSort = VodCatalogSort.ProviderOrder,
    filter: VodCatalogFilter = VodCatalogFilter(),
): Any? = loadMovieCategoryPage(
    categoryId,
    page,
    pageSize,
    sort,
    filter,
)

/**
 * limit defaults to 18 and onResult to an empty lambda, so nothing reaches the caller through
 * onResult unless the caller passes its own lambda.
 */
suspend fun VodRepository.getMoreLikeMovies(
    detail: MovieDetail,
    limit: Int = 18,
    onResult: (List<MovieSummary>) -> Unit = {},
): Any? = getMoreLikeMovies(
    detail,
    limit,
    onResult,
)

suspend fun VodRepository.getMoreLikeSeries(
    detail: SeriesDetail,
    limit: Int = 18,
    onResult: (List<SeriesSummary>) -> Unit = {},
): Any? = getMoreLikeSeries(
    detail,
    limit,
    onResult,
)

suspend fun VodRepository.getMovieBrowseDescription(
    summary: MovieSummary,
    isListSourceSynopsis: Boolean = false,
): Any? = getMovieBrowseDescription(
    summary,
    isListSourceSynopsis,
)

/**
 * isLoading is ignored. The result is the summary's own description, which may be null, and no
 * repository call is made.
 */
suspend fun VodRepository.getMovieDescription(
    movie: MovieSummary,
    isLoading: Boolean,
): String? {
    return movie.description
}

/**
 * offlineOnly defaults to true, unlike the Boolean flags above that default to false.
 */
suspend fun VodRepository.getCachedUpNextEpisodeItem(
    current: VodPlaybackProgress.Episode,
    offlineOnly: Boolean = true,
): Any? = getCachedUpNextEpisodeItem(
    current,
    offlineOnly,
)

/**
 * The defaults are page 1, 50 items per page and ProviderOrder sorting.
 */
suspend fun VodRepository.searchMovies(
    query: String,
    page: Int = 1,
    pageSize: Int = 50,
    sort: VodCatalogSort = VodCatalogSort.ProviderOrder,
): Any? = searchMovies(
    query,
    page,
    pageSize,
    sort,
)

suspend fun VodRepository.searchSeries(
    query: String,
    page: Int = 1,
    pageSize: Int = 50,
    sort: VodCatalogSort = VodCatalogSort.ProviderOrder,
): Any? = searchSeries(
    query,
    page,
    pageSize,
    sort,
)

// The following default bodies do nothing.
suspend fun VodRepository.ignoreMovieRefresh(playlistId: String) = Unit

suspend fun VodRepository.ignoreSeriesRefresh(playlistId: String) = Unit

suspend fun VodRepository.ignoreEpisodeRefresh(playlistId: String) = Unit

suspend fun VodRepository.ignoreCatalogRefresh(playlistId: String) = Unit

suspend fun VodRepository.loadEmptyContent(
    playlistId: String,
    contentType: VodContentType,
): List<Nothing> = emptyList()

/**
 * Always null, whatever key, index or enabled are given.
 */
suspend fun VodRepository.findCachedEntry(
    key: String,
    index: Int,
    enabled: Boolean,
): Any? = null

/**
 * languageCode defaults to "en". excludedSubtitleUrl defaults to null and is passed on as is.
 */
suspend fun VodRepository.searchOnlineSubtitles(
    metadata: VodPlaybackMetadata,
    languageCode: String = "en",
    excludedSubtitleUrl: String? = null,
): Any? = searchOnlineSubtitles(
    metadata,
    languageCode,
    excludedSubtitleUrl,
)

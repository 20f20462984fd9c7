/*
 * Defines the contract the VOD screens use to read catalog state and to run catalog, playback,
 * metadata, subtitle and trailer operations, together with pure top-level helpers that
 * implementations can call. State is published through StateFlow properties, and fallible
 * operations are suspend functions that return Result. The helpers shape catalog pages by slicing
 * them, spotting preview-sized pages and marking fallbacks, and they format import progress,
 * compute retry delays and decide when filter metadata must be fetched again. They also merge
 * summaries and details field by field, taking the first value that
 * VodDescriptionResolver.normalize accepts and combining metadata statuses by a fixed rank, and
 * they pick the next playable episode. None of the helpers keep shared state, and sortedForCatalog
 * is the only one that writes to the log.
 */
package com.nordavex.nerdypopcorn.data

import android.os.SystemClock
import android.util.Log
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
import com.nordavex.nerdypopcorn.domain.VodMetadataStatus
import com.nordavex.nerdypopcorn.domain.VodPlaybackMetadata
import com.nordavex.nerdypopcorn.domain.VodPlaybackProgress
import com.nordavex.nerdypopcorn.domain.VodSubtitleTrack
import com.nordavex.nerdypopcorn.domain.VodTrailerLookupResult
import com.nordavex.nerdypopcorn.domain.isVodAggregateCategoryId
import com.nordavex.nerdypopcorn.player.PlaybackRequest
import com.nordavex.nerdypopcorn.util.TrailerResolver
import com.nordavex.nerdypopcorn.util.VodDescriptionResolver
import com.nordavex.nerdypopcorn.util.VodQualityResolver
import com.nordavex.nerdypopcorn.util.sortedForVodCatalog
import com.nordavex.nerdypopcorn.util.vodMetadataDateEpochSecondsOrNull
import com.nordavex.nerdypopcorn.xtream.XtreamCatalogReadProgress
import java.util.Locale
import kotlin.coroutines.cancellation.CancellationException
import kotlinx.coroutines.flow.StateFlow

/**
 * Observers collect catalog state from the StateFlow properties. Operations that can fail return
 * Result instead of throwing. The members with bodies here are no-ops or return null or an empty
 * list, so an implementation may leave them out.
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

    suspend fun loadMovies(forceRefresh: Boolean = false, sort: VodCatalogSort)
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

    suspend fun refreshMoviesForPlaylistUpdate(playlistId: String? = null)
    suspend fun refreshSeriesForPlaylistUpdate(playlistId: String? = null)
    suspend fun invalidateVodPlaylistRowsCache(playlistId: String)

    suspend fun createMoviePlaybackRequest(movie: MovieDetail): Result<PlaybackRequest>
    suspend fun createEpisodePlaybackRequest(
        series: SeriesDetail,
        episode: Episode,
    ): Result<PlaybackRequest>
    suspend fun createPlaybackRequest(item: ContinueWatchingItem): Result<PlaybackRequest>
    suspend fun getNextEpisode(currentEpisode: VodPlaybackMetadata.Episode): Result<Episode?>
    suspend fun enrichMovieMetadata(movie: MovieSummary): Result<MovieSummary>
    suspend fun enrichSeriesMetadata(series: SeriesSummary): Result<SeriesSummary>
    suspend fun getMovieDetails(movie: MovieSummary): Result<MovieDetail>
    suspend fun getSeriesDetails(series: SeriesSummary): Result<SeriesDetail>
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
     * The limit caps how many entries are returned; onInitialReady gets the quick early passes
     * before the final list arrives.
     */
    suspend fun getMoreLikeMovies(
        movie: MovieDetail,
        limit: Int = 18,
        onInitialReady: (List<MovieSummary>) -> Unit = {},
    ): Result<List<MovieSummary>>
    suspend fun getMoreLikeSeries(
        series: SeriesDetail,
        limit: Int = 18,
        onInitialReady: (List<SeriesSummary>) -> Unit = {},
    ): Result<List<SeriesSummary>>
    suspend fun findMovieTrailer(movie: MovieDetail): Result<VodTrailerLookupResult?>
    suspend fun findSeriesTrailer(series: SeriesDetail): Result<VodTrailerLookupResult?>
    suspend fun hydrateProviderSeriesDetails(seriesId: String): SeriesSummary?
    fun preloadVod(force: Boolean = false)

    fun releaseSortedCategoryPageCache(
        type: VodContentType,
        playlistId: String?,
    )

    suspend fun getCachedUpNextEpisodeItem(
        progress: VodPlaybackProgress.Episode,
        allowStale: Boolean = false,
    ): ContinueWatchingItem.Episode?

    suspend fun cancelPreloadForPlaylistRefresh(playlistId: String) {
    }

    /**
     * The default yields no backdrop, so callers must handle null even from implementations that
     * never look one up.
     */
    suspend fun getBrowseBackdrop(sourceId: String?, itemId: Int, series: Boolean): String? = null

    suspend fun getMovieBrowseDescription(movie: MovieSummary, forceRefresh: Boolean = false): String? = null

    fun handleMemoryPressure(level: AppMemoryPressureLevel, reason: String) {
    }

    suspend fun prepareForPlayback(itemId: String) {
    }

    /**
     * The default returns an empty list, which callers cannot tell apart from a source that has no
     * saved categories.
     */
    suspend fun savedCategoriesForSource(sourceId: String, type: VodContentType): List<VodCategory> = emptyList()

    suspend fun scheduleCatalogMetadataEnrichment(playlistId: String) {
    }

    suspend fun scheduleCatalogSearchIndex(playlistId: String) {
    }
}

private const val PRIORITY_METADATA_HYDRATION_ENABLED = true

/**
 * priorityVodItems uses these three limits: 4 categories times 3 items gives 12 at most, which
 * equals PRIORITY_METADATA_MAX_ITEMS, so the final cap only matters if the first two limits are
 * raised.
 */
private const val PRIORITY_METADATA_CATEGORY_COUNT = 4

private const val PRIORITY_METADATA_ITEMS_PER_CATEGORY = 3

private const val PRIORITY_METADATA_MAX_ITEMS = 12

private const val VOD_CATALOG_SEARCH_INDEX_WINDOW_POLL_MS = 1_000L

private const val VOD_CATALOG_SEARCH_INDEX_MAX_WAIT_MS = 5L * 60L * 1_000L

private const val VOD_MOVIE_FILTER_METADATA_WINDOW_POLL_MS = 500L

private const val VOD_MOVIE_FILTER_METADATA_WINDOW_MAX_WAIT_MS = 10L * 60L * 1_000L

private const val VOD_MOVIE_FILTER_METADATA_PREFETCH_MAX_WAIT_MS = 2L * 60L * 1_000L

private const val VOD_MOVIE_FILTER_METADATA_FOLLOW_UP_MAX_WAIT_MS = 2L * 60L * 1_000L

private const val VOD_MOVIE_FILTER_METADATA_BATCH_SIZE = 300

private const val VOD_MOVIE_FILTER_METADATA_REQUEST_PAUSE_MS = 250L

private const val VOD_MOVIE_FILTER_METADATA_LOW_MEMORY_PAUSE_MS = 300L

private const val VOD_MOVIE_FILTER_METADATA_MODERATE_MEMORY_PAUSE_MS = 125L

private const val VOD_MOVIE_FILTER_METADATA_CRITICAL_MEMORY_PAUSE_MS = 1_000L

/**
 * Seven days in milliseconds. needsMovieFilterMetadataHydration waits this long before retrying a
 * cached miss, unless the provider updated the item after the cache entry was written.
 */
private const val VOD_MOVIE_FILTER_METADATA_RETRY_INTERVAL_MS = 7L * 24L * 60L * 60L * 1000L

/**
 * Delays of 2, 5 and 10 minutes in milliseconds, kept as a LongArray.
 */
internal val VOD_MOVIE_FILTER_METADATA_FOLLOW_UP_DELAYS_MS = longArrayOf(120_000L, 300_000L, 600_000L)

private const val MAX_CONCURRENT_DETAIL_HYDRATIONS = 3

private const val VOD_SERIES_DETAIL_HYDRATION_REQUEST_PAUSE_MS = 125L

private const val VOD_SERIES_DETAIL_HYDRATION_IDLE_POLL_MS = 2_000L

private const val VOD_SERIES_DETAIL_HYDRATION_IDLE_MAX_WAIT_MS = 2L * 60L * 1_000L

private const val VOD_MANUAL_SERIES_DETAIL_HYDRATION_BATCH_SIZE = 24

private const val VOD_SEARCH_PREVIEW_FALLBACK_ITEM_LIMIT = 1_200

private const val UP_NEXT_PROVIDER_LOOKUP_TIMEOUT_MILLIS = 6_000L

private const val VOD_RELATED_CATEGORY_CANDIDATE_LIMIT = 120

private const val VOD_RELATED_SEARCH_CANDIDATE_LIMIT = 80

private const val VOD_RELATED_DEFAULT_LIMIT = 18

/**
 * With 3 concurrent hydrations this is 3 * 24 = 72 candidates.
 */
private const val VOD_RELATED_FAST_CANDIDATE_LIMIT = MAX_CONCURRENT_DETAIL_HYDRATIONS * 24

/**
 * Integer arithmetic: 18 * 2 / 3 = 12. Changing either constant changes this limit, and the
 * division truncates.
 */
private const val VOD_RELATED_INITIAL_LIMIT = VOD_RELATED_DEFAULT_LIMIT * 2 / MAX_CONCURRENT_DETAIL_HYDRATIONS

private const val VOD_CATEGORY_PROCESSING_BATCH_SIZE = 500

private const val VOD_CATEGORY_FALLBACK_LOG_INTERVAL = 25

private const val SERIES_INFO_REQUEST_TAG = "SeriesInfoRequest"

private const val SERIES_INFO_RESPONSE_TAG = "SeriesInfoResponse"

private const val VOD_SORT_FILTER_AUDIT_TAG = "VOD_SORT_FILTER_AUDIT"

private const val VOD_AGGREGATE_CATEGORY_SORT_ORDER = -1_000_000

private const val VOD_USE_MIDDLEWARE_CATALOG = false

private const val VOD_AUTOMATIC_CATALOG_METADATA_ENRICHMENT_ENABLED = false

private const val VOD_MIDDLEWARE_SYNC_TMDB_ENABLED = true

private const val VOD_MIDDLEWARE_SYNC_TMDB_LIMIT = 100

private const val VOD_CATALOG_METADATA_ENRICHMENT_BATCH_SIZE = 300

private const val VOD_CATALOG_METADATA_ENRICHMENT_MAX_BATCHES_PER_BURST = 20

private const val VOD_CATALOG_METADATA_ENRICHMENT_WINDOW_POLL_MS = 1_000L

private const val VOD_CATALOG_METADATA_ENRICHMENT_REQUEST_PAUSE_MS = 500L

private const val VOD_CATALOG_METADATA_ENRICHMENT_LOW_MEMORY_PAUSE_MS = 750L

private const val VOD_CATALOG_METADATA_ENRICHMENT_MODERATE_MEMORY_PAUSE_MS = 1_000L

private const val VOD_CATALOG_METADATA_ENRICHMENT_CRITICAL_MEMORY_PAUSE_MS = 2_000L

private const val VOD_CATALOG_METADATA_ENRICHMENT_BURST_PAUSE_MS = 30_000L

private const val VOD_CATALOG_METADATA_ENRICHMENT_MIN_RECHECK_MS = 30_000L

private const val VOD_CATALOG_METADATA_ENRICHMENT_IDLE_RECHECK_MS = 15L * 60L * 1_000L

/**
 * anyCategoryBeyondPreviewLimit compares per-category counts against this value, so 16 or more
 * results in one category counts as full coverage.
 */
private const val VOD_SEARCH_HOME_PREVIEW_LIMIT = 15

private const val MIDDLEWARE_SEARCH_PAGE_SIZE = 100

private const val VOD_SEARCH_RANK_CANDIDATE_LIMIT = 600

private const val VOD_SEARCH_RANK_CANDIDATE_MULTIPLIER = 4

private const val VOD_SEARCH_RANK_CANDIDATE_MAXIMUM = 1_200

private const val VOD_SEARCH_FULL_FALLBACK_MIN_COMPACT_LENGTH = 4

private const val VOD_SEARCH_FULL_FALLBACK_MIN_TOKEN_LENGTH = 2

private const val VOD_BATCH_CRITICAL_MEMORY_PERCENT = 85L

private const val VOD_BATCH_MEMORY_PRESSURE_PAUSE_MS = 250L

private const val EPISODE_CACHE_TAG = "EpisodeCache"

/**
 * Locale.US fixes the separator as a comma on every device: 1234567 becomes "1,234,567" and -5000
 * becomes "-5,000".
 */
internal fun Int.withThousandsSeparators(): String =
    String.format(Locale.US, "%,d", this)

/**
 * The when has no else branch, so adding a VodContentType value breaks compilation here and in the
 * label helpers below until each one handles it.
 */
internal fun VodContentType.otherVodContentType(): VodContentType =
    when (this) {
        VodContentType.Movie -> VodContentType.Series
        VodContentType.Series -> VodContentType.Movie
    }

internal fun VodContentType.catalogLabel(): String =
    when (this) {
        VodContentType.Movie -> "movie"
        VodContentType.Series -> "TV show"
    }

internal fun VodContentType.recordLabel(): String =
    when (this) {
        VodContentType.Movie -> "movie records"
        VodContentType.Series -> "TV show records"
    }

internal val VodContentType.displayName: String
    get() = when (this) {
        VodContentType.Movie -> "Movies"
        VodContentType.Series -> "TV Shows"
    }

/**
 * Uses binary units. 1,572,864 bytes gives "1.5 MB", 2048 gives "2.0 KB" and 1023 gives "1023
 * bytes".
 */
private fun catalogByteLabel(bytes: Long): String =
    when {
        bytes >= 1_048_576L -> String.format(Locale.US, "%.1f MB", bytes / 1_048_576.0)
        bytes >= 1_024L -> String.format(Locale.US, "%.1f KB", bytes / 1_024.0)
        else -> "$bytes bytes"
    }

fun xtreamCatalogImportProgress(
    contentType: VodContentType,
    progress: XtreamCatalogReadProgress
): VodImportProgress {
    // The byte-based message is shown only while downloaded bytes are known and no item has been
    // scanned yet. Once scanning reports items, the count-based progress at the end takes over.
    val downloadedBytes = progress.downloadedBytes
    if (downloadedBytes != null && progress.scannedItems <= 0) {
        // A total of zero or less counts as unknown, which avoids dividing by zero and leaves the
        // percent null.
        val totalBytes = progress.totalBytes?.takeIf { it > 0L }
        // Clamping keeps the percent within 0..100. For example, 600 of 1200 bytes gives 50, and
        // 1500 of 1200 gives 100 instead of 125.
        val percent = totalBytes?.let { total ->
            (downloadedBytes.coerceIn(0L, total) * 100L / total).toInt()
        }
        // For example, 524,288 of 2,097,152 bytes reads "512.0 KB of 2.0 MB downloaded". Without a
        // total it reads "512.0 KB downloaded".
        val detail = StringBuilder()
            .append(catalogByteLabel(downloadedBytes))
            .apply {
                if (totalBytes != null) {
                    append(" of " + catalogByteLabel(totalBytes))
                }
            }
            .append(" downloaded")
            .toString()
        return VodImportProgress(
            contentType,
            VodImportPhase.ReadingCatalog,
            progressPercentOverride = percent,
            stageLabelOverride = "Downloading ${contentType.catalogLabel()} catalog",
            progressMessageOverride = detail
        )
    }
    // Here the scanned item count drives progress, and no override is passed.
    return VodImportProgress(contentType, VodImportPhase.ReadingCatalog, progress.scannedItems)
}

/**
 * Marks a page as a partial preview rather than a full or paged list. hasMore stays true only when
 * the page has items and either the page said so, the reported total exceeds the items, or it is
 * page 1. For example, page 1 with 15 items, hasMore false and no total gets hasMore true. An
 * empty page always gets false.
 */
internal fun <T : VodCatalogItem> asPreviewLimitedFallback(
    page: VodCatalogPage<T>,
    fallbackReason: String
): VodCatalogPage<T> {
    val totalAvailableCount = page.totalAvailableCount
    val hasMoreAvailable = totalAvailableCount != null && totalAvailableCount > page.items.size
    return page.copy(
        hasMore = page.items.isNotEmpty() && (page.hasMore || hasMoreAvailable || page.page == 1),
        sourceListName = fallbackReason,
        isPreviewList = true,
        isFullCategoryList = false,
        isPagedResult = false
    )
}

/**
 * Unlike asPreviewLimitedFallback, this presents the preview as final: it has no more pages, no
 * total and exactly one loaded page.
 */
internal fun <T : VodCatalogItem> asTerminalSortedPreviewFallback(
    page: VodCatalogPage<T>,
    fallbackReason: String
): VodCatalogPage<T> =
    page.copy(
        hasMore = false,
        totalAvailableCount = null,
        sourceListName = fallbackReason,
        isPreviewList = true,
        isFullCategoryList = false,
        isPagedResult = false,
        loadedPageCount = 1
    )

/**
 * Flattens the category lists in map iteration order and stops as soon as the limit is reached,
 * without removing items that appear in several categories. For example, with limit 1200 and
 * categories of 800 and 700 items, it returns all 800 and then the first 400 of the second. A
 * limit of zero or less, or an empty map, gives an empty list.
 */
fun <T> boundedVodPreviewSearchItems(
    itemsByCategory: Map<String, List<T>>,
    limit: Int = VOD_SEARCH_PREVIEW_FALLBACK_ITEM_LIMIT
): List<T> {
    if (limit <= 0 || itemsByCategory.isEmpty()) return emptyList()
    val fallbackPool = ArrayList<T>(limit)
    for (items in itemsByCategory.values) {
        for (item in items) {
            fallbackPool.add(item)
            if (fallbackPool.size == limit) return fallbackPool
        }
    }
    return fallbackPool
}

/**
 * Counts results per categoryId and ignores items with a null id. It is true when any one category
 * holds more than VOD_SEARCH_HOME_PREVIEW_LIMIT items.
 */
private fun <T : VodCatalogItem> anyCategoryBeyondPreviewLimit(items: List<T>): Boolean =
    items.asSequence()
        .mapNotNull { it.categoryId }
        .groupingBy { it }
        .eachCount()
        .values
        .any { it > VOD_SEARCH_HOME_PREVIEW_LIMIT }

/**
 * Results with more than 15 items in one category cannot all have come from 15-item home previews,
 * so they are taken as a full search.
 */
internal fun <T : VodCatalogItem> hasFullSearchCoverage(items: List<T>): Boolean =
    anyCategoryBeyondPreviewLimit(items)

// Detects a first page that looks cut to a common preview size rather than a full page.
internal fun <T : VodCatalogItem> looksPreviewLimitedFirstPage(
    page: VodCatalogPage<T>,
    pageSize: Int
): Boolean {
    // Only a lone first page can look cut. Later pages, pages that report more, and empty pages
    // return false. A page already flagged as a preview returns true.
    if (page.page > 1 || page.hasMore || page.items.isEmpty()) return false
    if (page.isPreviewList) return true
    // A total larger than the returned items means an ordinary partial page, not a truncated
    // preview.
    if ((page.totalAvailableCount ?: page.items.size) > page.items.size) return false
    val safePageSize = pageSize.coerceAtLeast(1)
    val returnedPageSize = page.pageSize.coerceAtLeast(1)
    val commonPreviewSizes = setOf(15, 20, 25, 50)
    val itemCount = page.items.size
    // For example, a request for 100 where the response reports pageSize 50 and holds 50 items
    // counts as a preview.
    if (safePageSize > returnedPageSize && itemCount <= returnedPageSize && itemCount in commonPreviewSizes) {
        return true
    }
    // For example, asking for 40 and getting exactly 15 counts as a preview whatever pageSize the
    // response reports.
    if (safePageSize > itemCount && itemCount == 15) return true
    // For example, 20 items with a reported pageSize of 30 is true because 20 < 30 and 20 >= 15.
    // Ten items with pageSize 30 is false. Twenty-five items with pageSize 25 is false because the
    // count matches the reported size.
    return (itemCount < returnedPageSize && itemCount >= 15) ||
        (itemCount in commonPreviewSizes && itemCount != returnedPageSize)
}

/**
 * Page 0 counts as a first page here too. A pageSize below 1 always gives false.
 */
internal fun <T : VodCatalogItem> isEmptyFirstPage(
    page: VodCatalogPage<T>,
    pageSize: Int
): Boolean =
    pageSize >= 1 && page.page <= 1 && page.items.isEmpty()

/**
 * Returns the negation of its argument: the fallback is used only when categories are not being
 * reset.
 */
fun shouldUseLegacyVodSnapshotFallback(resetAvailableCategories: Boolean): Boolean =
    resetAvailableCategories.not()

/**
 * CancellationException is rethrown so that coroutine cancellation still propagates. Any other
 * Exception goes to onFallback and is swallowed. A Throwable that is not an Exception, such as an
 * Error, is neither caught nor passed on.
 */
suspend fun runNonFatalVodMetadataEnrichment(
    onFallback: (Exception) -> Unit,
    enrich: suspend () -> Unit
) {
    try {
        enrich()
    } catch (error: CancellationException) {
        throw error
    } catch (error: Exception) {
        onFallback(error)
    }
}

/**
 * A non-blank errorMessage wins. Otherwise the default is returned only for ERROR status, and
 * every other status gives null.
 */
fun VodLoadState.fullWalkFailureMessage(defaultMessage: String): String? {
    errorMessage?.takeUnless { it.isBlank() }?.let { return it }
    return if (status == VodLoadStatus.ERROR) defaultMessage else null
}

/**
 * Both branches sort the same way. Provider order and lists of zero or one item skip the timing
 * and logging, and every other sort logs its field, item count, elapsed time and thread.
 */
internal fun <T : VodCatalogItem> sortedForCatalog(
    items: List<T>,
    sort: VodCatalogSort
): List<T> {
    if (sort == VodCatalogSort.ProviderOrder || items.size <= 1) {
        return items.sortedForVodCatalog(sort)
    }
    // elapsedRealtime is monotonic, so the measured duration does not jump if the wall clock
    // changes during the sort.
    val startedAtMillis = SystemClock.elapsedRealtime()
    val sorted = items.sortedForVodCatalog(sort)
    Log.d(
        "NerdyVodRepository",
        "VOD sort app_side sort=${sort.name} " +
            "field=${sort.primarySortFieldForLog()} items=${items.size} " +
            "elapsedMs=${SystemClock.elapsedRealtime() - startedAtMillis} " +
            "thread=${Thread.currentThread().name}"
    )
    return sorted
}

private fun VodCatalogSort.primarySortFieldForLog(): String =
    when (this) {
        VodCatalogSort.ProviderOrder -> "provider_order"
        VodCatalogSort.TitleAscending,
        VodCatalogSort.TitleDescending -> "title"
        VodCatalogSort.ReleaseNewest,
        VodCatalogSort.ReleaseOldest -> "release_date"
        VodCatalogSort.RecentlyAdded -> "provider_added"
        VodCatalogSort.RecentlyUpdated -> "updated_or_added"
        VodCatalogSort.Rating,
        VodCatalogSort.RatingLowest -> "rating"
        VodCatalogSort.Runtime,
        VodCatalogSort.RuntimeShortest -> "runtime"
    }

/**
 * True for every sort except ProviderOrder.
 */
internal val VodCatalogSort.requiresCanonicalCategorySort: Boolean
    get() = this != VodCatalogSort.ProviderOrder

/**
 * Parses releaseYear through vodMetadataDateEpochSecondsOrNull, and the result is null whenever
 * that call yields null.
 */
private fun VodCatalogItem.bestVodReleaseSortEpochSeconds(): Long? =
    vodMetadataDateEpochSecondsOrNull(releaseYear)

private fun VodCatalogItem.isMissingSortField(sort: VodCatalogSort): Boolean =
    when (sort) {
        VodCatalogSort.ProviderOrder -> false
        VodCatalogSort.RecentlyAdded -> addedAtEpochSeconds == null
        // An item with an added time but no updated time still counts as sortable here, which
        // matches the "updated_or_added" field that primarySortFieldForLog reports.
        VodCatalogSort.RecentlyUpdated -> updatedAtEpochSeconds == null && addedAtEpochSeconds == null
        VodCatalogSort.TitleAscending,
        VodCatalogSort.TitleDescending -> title.isBlank()
        VodCatalogSort.ReleaseNewest,
        VodCatalogSort.ReleaseOldest -> bestVodReleaseSortEpochSeconds() == null
        VodCatalogSort.Rating,
        VodCatalogSort.RatingLowest -> rating.isNullOrBlank()
        VodCatalogSort.Runtime,
        VodCatalogSort.RuntimeShortest -> duration.isNullOrBlank()
    }

/**
 * Runs of whitespace collapse to single spaces and the result is capped at 80 characters. Text
 * that normalize rejects logs as "none".
 */
internal fun vodTitleLogValue(rawTitle: String?): String =
    VodDescriptionResolver.normalize(rawTitle)
        ?.replace(Regex("\\s+"), " ")
        ?.take(80)
        ?: "none"

internal fun vodQualityLogLabel(rawTitle: String?): String =
    VodQualityResolver.badgeFor(rawTitle)?.label ?: "none"

/**
 * Attempts below 1 are treated as 1, and status matching ignores case and surrounding whitespace.
 */
fun vodMetadataEnrichmentRetryDelayMillis(
    status: String,
    attempt: Int
): Long {
    val safeAttempt = attempt.coerceAtLeast(1)
    val normalizedStatus = status.trim().lowercase(Locale.US)
    // Unknown statuses, including "missing_metadata", wait 6 hours per attempt with a cap of 7
    // days. For example, attempt 3 waits 18 hours, and attempt 30 would compute 180 hours but is
    // capped at 168.
    return when (normalizedStatus) {
        "queued", "already_active", "already_queued" -> 2L * 60L * 1000L
        "queue_full" -> 5L * 60L * 1000L
        "request_cap" -> 30L * 1000L
        "missing_response",
        "request_failed" -> when (safeAttempt) {
            // Failed or missing responses back off to 2, 5 and 10 minutes, then 30 minutes for
            // every attempt after the third.
            1 -> 2L * 60L * 1000L
            2 -> 5L * 60L * 1000L
            3 -> 10L * 60L * 1000L
            else -> 30L * 60L * 1000L
        }
        else -> (6L * 60L * 60L * 1000L * safeAttempt).coerceAtMost(7L * 24L * 60L * 60L * 1000L)
    }
}

/**
 * Produces the status string that vodMetadataEnrichmentRetryDelayMillis expects. A null update
 * gives "missing_response", and a non-blank queueStatus is returned trimmed and lowercased.
 * Otherwise the queued flag chooses between "queued" and "missing_metadata".
 */
internal fun metadataEnrichmentRetryStatus(update: VodFilterMetadataUpdate?): String {
    if (update == null) return "missing_response"
    val queueStatus = update.queueStatus?.trim()?.lowercase(Locale.US) ?: ""
    if (queueStatus.isNotBlank()) return queueStatus
    return if (update.queued) "queued" else "missing_metadata"
}

/**
 * The checks run in order: a summary that already has genre and year, or a cache entry with core
 * metadata, needs nothing, and an item with no cache entry always needs hydration.
 */
internal fun needsMovieFilterMetadataHydration(
    summary: MovieSummary,
    state: VodMovieFilterMetadataState?,
    nowEpochMillis: Long
): Boolean {
    if (summary.hasCoreMovieFilterMetadata) return false
    if (state == null) return true
    if (state.hasCoreFilterMetadata) return false
    // Provider timestamps are in seconds and the cache uses milliseconds. Zero or negative
    // timestamps are treated as absent.
    val updatedAtMillis = summary.updatedAtEpochSeconds
        ?.takeIf { it > 0L }
        ?.let { it * 1000L }
    // An item the provider changed after the cache entry was written is fetched again at once,
    // without waiting for the retry interval.
    if (updatedAtMillis != null && updatedAtMillis > state.cachedAtEpochMillis) return true
    // For example, a miss cached 6 days ago returns false, and one cached 7 or more days ago
    // returns true.
    return nowEpochMillis - state.cachedAtEpochMillis >= VOD_MOVIE_FILTER_METADATA_RETRY_INTERVAL_MS
}

/**
 * Walks the whole cause chain and matches the messages without regard to case. A null error, or a
 * chain with no matching message, gives false.
 */
internal fun isVodRateLimit(error: Throwable?): Boolean {
    var current = error
    while (current != null) {
        val message = current.message ?: ""
        if (message.contains("HTTP 429", ignoreCase = true) ||
            message.contains("rate limit", ignoreCase = true) ||
            message.contains("rate limiting", ignoreCase = true) ||
            message.contains("too many requests", ignoreCase = true)
        ) {
            return true
        }
        current = current.cause
    }
    return false
}

/**
 * Int.MAX_VALUE means no limit and is returned unchanged. Otherwise the result never goes below
 * zero, so a limit of 100 with 120 items scanned gives 0.
 */
internal fun remainingVodScanCapacity(limit: Int, scannedCount: Int): Int =
    if (limit == Int.MAX_VALUE) Int.MAX_VALUE else (limit - scannedCount).coerceAtLeast(0)

/**
 * Pages are 1-based and any page below 1 is treated as page 1. The start index is computed as a
 * Long so that a very large page number cannot overflow Int. For example, with 45 items and a page
 * size of 20, page 2 is items 20..39 with more to come, page 3 is items 40..44 with none, and page
 * 4 is empty. The slice is a subList view of the input list.
 */
internal fun <T> pageSlice(items: List<T>, page: Int, pageSize: Int): PageSlice<T> {
    val safePageSize = pageSize.coerceAtLeast(1).toLong()
    val startIndex = (page.coerceAtLeast(1) - 1L) * safePageSize
    if (startIndex >= items.size) {
        return PageSlice(emptyList(), false)
    }
    val endIndex = (startIndex + safePageSize).coerceAtMost(items.size.toLong()).toInt()
    return PageSlice(items.subList(startIndex.toInt(), endIndex), endIndex < items.size)
}

internal val VodMetadataStatus.needsHydration: Boolean
    get() = when (this) {
        VodMetadataStatus.Basic,
        VodMetadataStatus.Pending,
        VodMetadataStatus.Failed,
        VodMetadataStatus.Stale -> true
        VodMetadataStatus.Complete,
        VodMetadataStatus.Partial,
        VodMetadataStatus.ProviderMissing -> false
    }

/**
 * Complete ranks highest, then Partial, Basic, Stale, Pending and ProviderMissing, and Failed
 * ranks lowest.
 */
private val VodMetadataStatus.rank: Int
    get() = when (this) {
        VodMetadataStatus.Complete -> 6
        VodMetadataStatus.Partial -> 5
        VodMetadataStatus.Basic -> 4
        VodMetadataStatus.Stale -> 3
        VodMetadataStatus.Pending -> 2
        VodMetadataStatus.ProviderMissing -> 1
        VodMetadataStatus.Failed -> 0
    }

/**
 * On equal rank the argument wins. For example, Basic.bestWith(Partial) gives Partial and
 * Pending.bestWith(Failed) gives Pending.
 */
private fun VodMetadataStatus.bestWith(other: VodMetadataStatus): VodMetadataStatus =
    if (other.rank >= rank) other else this

/**
 * Only a Complete status with a description that has text makes this false. Every other status, or
 * a missing description, asks for the provider fallback.
 */
internal val MovieDetail.needsProviderMovieMetadataFallback: Boolean
    get() = !description.hasVodText ||
        metadataStatus == VodMetadataStatus.Basic ||
        metadataStatus == VodMetadataStatus.Pending ||
        metadataStatus == VodMetadataStatus.Partial ||
        metadataStatus == VodMetadataStatus.Failed ||
        metadataStatus == VodMetadataStatus.ProviderMissing ||
        metadataStatus == VodMetadataStatus.Stale

internal val String?.hasVodText: Boolean
    get() = VodDescriptionResolver.normalize(this) != null

/**
 * Both genre and release year must carry text. Either one alone does not count as core filter
 * metadata.
 */
private val MovieSummary.hasCoreMovieFilterMetadata: Boolean
    get() = genre.hasVodText && releaseYear.hasVodText

internal val SeriesDetail.episodeCount: Int
    get() = seasons.sumOf { it.episodes.size }

internal val SeriesDetail.episodeDescriptionCount: Int
    get() = seasons.sumOf { season -> season.episodes.count { it.description.hasVodText } }

/**
 * A cached series is complete once it has episodes and either a description or a provider that is
 * known to have none.
 */
internal fun SeriesDetail.isCompleteCachedSeriesDetail(): Boolean =
    episodeCount > 0 && (description.hasVodText || metadataStatus == VodMetadataStatus.ProviderMissing)

private fun MovieDetail.isUsableCachedDetail(): Boolean =
    description.hasVodText

private fun SeriesDetail.isUsableCachedDetail(): Boolean =
    episodeCount > 0

private fun Episode.isMetadataOnlyUnavailable(): Boolean =
    !isAvailable && episodeId < 0

private fun ContinueWatchingItem.Episode.isMetadataOnlyUnavailable(): Boolean =
    !isAvailable && episodeId < 0

/**
 * A summary with a blank sourceId matches the stream id from any source, and a summary with a set
 * sourceId matches only that source.
 */
internal fun MovieSummary.isSameMovieForMetadata(sourceId: String?, movieStreamId: Int): Boolean =
    this.movieStreamId == movieStreamId && (this.sourceId.isNullOrBlank() || this.sourceId == sourceId)

internal fun SeriesSummary.isSameSeriesForMetadata(sourceId: String?, seriesId: Int): Boolean =
    this.seriesId == seriesId && (this.sourceId.isNullOrBlank() || this.sourceId == sourceId)

/**
 * Returns the original string and not the normalized one. The result is null when neither value
 * has text.
 */
private fun preferVodText(preferred: String?, fallback: String?): String? =
    preferred.takeIf { it.hasVodText } ?: fallback.takeIf { it.hasVodText }

private fun firstVodText(vararg values: String?): String? =
    values.asIterable().firstOrNull { it.hasVodText }

/**
 * The incoming value wins for each listed field that has text, and the current value fills the
 * gaps. categoryId, containerExtension and the timestamps are left as they are. If expectedTitle
 * is given and differs from the current title, the receiver is returned unchanged. The title falls
 * back to the current one even when neither title has text.
 */
fun MovieSummary.mergeEnrichedMetadata(
    incoming: MovieSummary,
    expectedTitle: String? = null
): MovieSummary {
    if (expectedTitle != null && title != expectedTitle) return this
    return copy(
        title = preferVodText(incoming.title, title) ?: title,
        posterUrl = preferVodText(incoming.posterUrl, posterUrl),
        rating = preferVodText(incoming.rating, rating),
        description = preferVodText(incoming.description, description),
        cast = preferVodText(incoming.cast, cast),
        director = preferVodText(incoming.director, director),
        genre = preferVodText(incoming.genre, genre),
        releaseYear = preferVodText(incoming.releaseYear, releaseYear),
        duration = preferVodText(incoming.duration, duration),
        backdropUrl = preferVodText(incoming.backdropUrl, backdropUrl),
        trailerUrl = preferVodText(incoming.trailerUrl, trailerUrl),
        metadataStatus = metadataStatus.bestWith(incoming.metadataStatus)
    )
}

/**
 * Applies the same precedence and title check as the movie version, to series summaries.
 */
fun SeriesSummary.mergeEnrichedMetadata(
    incoming: SeriesSummary,
    expectedTitle: String? = null
): SeriesSummary {
    if (expectedTitle != null && title != expectedTitle) return this
    return copy(
        title = preferVodText(incoming.title, title) ?: title,
        posterUrl = preferVodText(incoming.posterUrl, posterUrl),
        rating = preferVodText(incoming.rating, rating),
        description = preferVodText(incoming.description, description),
        cast = preferVodText(incoming.cast, cast),
        director = preferVodText(incoming.director, director),
        genre = preferVodText(incoming.genre, genre),
        releaseYear = preferVodText(incoming.releaseYear, releaseYear),
        duration = preferVodText(incoming.duration, duration),
        backdropUrl = preferVodText(incoming.backdropUrl, backdropUrl),
        trailerUrl = preferVodText(incoming.trailerUrl, trailerUrl),
        metadataStatus = metadataStatus.bestWith(incoming.metadataStatus)
    )
}

/**
 * Reverses the precedence of mergeEnrichedMetadata: the receiver keeps every field that has text
 * or a timestamp, and the other summary only fills gaps. Statuses still combine by rank.
 */
private fun MovieSummary.mergeWith(other: MovieSummary): MovieSummary =
    copy(
        title = title.takeIf { it.hasVodText } ?: other.title,
        categoryId = preferVodText(categoryId, other.categoryId),
        posterUrl = preferVodText(posterUrl, other.posterUrl),
        containerExtension = preferVodText(containerExtension, other.containerExtension),
        rating = preferVodText(rating, other.rating),
        description = preferVodText(description, other.description),
        cast = preferVodText(cast, other.cast),
        director = preferVodText(director, other.director),
        genre = preferVodText(genre, other.genre),
        releaseYear = preferVodText(releaseYear, other.releaseYear),
        duration = preferVodText(duration, other.duration),
        backdropUrl = preferVodText(backdropUrl, other.backdropUrl),
        trailerUrl = preferVodText(trailerUrl, other.trailerUrl),
        addedAtEpochSeconds = addedAtEpochSeconds ?: other.addedAtEpochSeconds,
        updatedAtEpochSeconds = updatedAtEpochSeconds ?: other.updatedAtEpochSeconds,
        metadataStatus = metadataStatus.bestWith(other.metadataStatus)
    )

private fun SeriesSummary.mergeWith(other: SeriesSummary): SeriesSummary =
    copy(
        title = title.takeIf { it.hasVodText } ?: other.title,
        categoryId = preferVodText(categoryId, other.categoryId),
        posterUrl = preferVodText(posterUrl, other.posterUrl),
        rating = preferVodText(rating, other.rating),
        description = preferVodText(description, other.description),
        cast = preferVodText(cast, other.cast),
        director = preferVodText(director, other.director),
        genre = preferVodText(genre, other.genre),
        releaseYear = preferVodText(releaseYear, other.releaseYear),
        duration = preferVodText(duration, other.duration),
        backdropUrl = preferVodText(backdropUrl, other.backdropUrl),
        trailerUrl = preferVodText(trailerUrl, other.trailerUrl),
        addedAtEpochSeconds = addedAtEpochSeconds ?: other.addedAtEpochSeconds,
        updatedAtEpochSeconds = updatedAtEpochSeconds ?: other.updatedAtEpochSeconds,
        metadataStatus = metadataStatus.bestWith(other.metadataStatus)
    )

/**
 * Copies the description only when the summary lacks text and the new value has it. Otherwise the
 * same summary instance is returned.
 */
internal fun withDescriptionFallback(summary: MovieSummary, description: String?): MovieSummary =
    if (!summary.description.hasVodText && description.hasVodText) {
        summary.copy(description = description)
    } else {
        summary
    }

/**
 * Most fields take the first value with text in the order summary, detail, fallback. The title
 * instead tries summary, fallback, detail, and falls back to the summary's title even when none of
 * them has text. Timestamps use the same summary-first order, and subtitles come from the detail
 * unless that list is empty.
 */
internal fun withMovieMetadataFallbacks(
    detail: MovieDetail,
    fallback: MovieDetail?,
    summary: MovieSummary
): MovieDetail {
    val resolvedDescription = summary.description.takeIf { it.hasVodText }
        ?: detail.description.takeIf { it.hasVodText }
        ?: fallback?.description.takeIf { it.hasVodText }
    // Any description marks the result Complete. Otherwise the detail and fallback statuses
    // combine by rank. With no fallback, Failed ranks lowest, so the detail's own status is kept.
    val resolvedStatus = if (resolvedDescription.hasVodText) {
        VodMetadataStatus.Complete
    } else {
        detail.metadataStatus.bestWith(fallback?.metadataStatus ?: VodMetadataStatus.Failed)
    }
    return detail.copy(
        title = firstVodText(summary.title, fallback?.title, detail.title) ?: summary.title,
        categoryId = firstVodText(summary.categoryId, detail.categoryId, fallback?.categoryId),
        posterUrl = firstVodText(summary.posterUrl, detail.posterUrl, fallback?.posterUrl),
        containerExtension = firstVodText(
            summary.containerExtension,
            detail.containerExtension,
            fallback?.containerExtension
        ),
        rating = firstVodText(summary.rating, detail.rating, fallback?.rating),
        description = resolvedDescription,
        cast = firstVodText(summary.cast, detail.cast, fallback?.cast),
        director = firstVodText(summary.director, detail.director, fallback?.director),
        genre = firstVodText(summary.genre, detail.genre, fallback?.genre),
        releaseYear = firstVodText(summary.releaseYear, detail.releaseYear, fallback?.releaseYear),
        duration = firstVodText(summary.duration, detail.duration, fallback?.duration),
        backdropUrl = firstVodText(summary.backdropUrl, detail.backdropUrl, fallback?.backdropUrl),
        trailerUrl = firstVodText(summary.trailerUrl, detail.trailerUrl, fallback?.trailerUrl),
        addedAtEpochSeconds = summary.addedAtEpochSeconds
            ?: detail.addedAtEpochSeconds
            ?: fallback?.addedAtEpochSeconds,
        updatedAtEpochSeconds = summary.updatedAtEpochSeconds
            ?: detail.updatedAtEpochSeconds
            ?: fallback?.updatedAtEpochSeconds,
        metadataStatus = resolvedStatus,
        providerSubtitles = detail.providerSubtitles.takeIf { it.isNotEmpty() }
            ?: fallback?.providerSubtitles
            ?: emptyList()
    )
}

/**
 * Uses the same precedence and status rule as withMovieMetadataFallbacks. Seasons come from the
 * detail unless that list is empty, and then from the fallback.
 */
internal fun withSeriesMetadataFallbacks(
    detail: SeriesDetail,
    fallback: SeriesDetail?,
    summary: SeriesSummary
): SeriesDetail {
    val resolvedDescription = summary.description.takeIf { it.hasVodText }
        ?: detail.description.takeIf { it.hasVodText }
        ?: fallback?.description.takeIf { it.hasVodText }
    val resolvedStatus = if (resolvedDescription.hasVodText) {
        VodMetadataStatus.Complete
    } else {
        detail.metadataStatus.bestWith(fallback?.metadataStatus ?: VodMetadataStatus.Failed)
    }
    return detail.copy(
        title = firstVodText(summary.title, fallback?.title, detail.title) ?: summary.title,
        categoryId = firstVodText(summary.categoryId, detail.categoryId, fallback?.categoryId),
        posterUrl = firstVodText(summary.posterUrl, detail.posterUrl, fallback?.posterUrl),
        rating = firstVodText(summary.rating, detail.rating, fallback?.rating),
        description = resolvedDescription,
        cast = firstVodText(summary.cast, detail.cast, fallback?.cast),
        director = firstVodText(summary.director, detail.director, fallback?.director),
        genre = firstVodText(summary.genre, detail.genre, fallback?.genre),
        releaseYear = firstVodText(summary.releaseYear, detail.releaseYear, fallback?.releaseYear),
        duration = firstVodText(summary.duration, detail.duration, fallback?.duration),
        backdropUrl = firstVodText(summary.backdropUrl, detail.backdropUrl, fallback?.backdropUrl),
        trailerUrl = firstVodText(summary.trailerUrl, detail.trailerUrl, fallback?.trailerUrl),
        addedAtEpochSeconds = summary.addedAtEpochSeconds
            ?: detail.addedAtEpochSeconds
            ?: fallback?.addedAtEpochSeconds,
        updatedAtEpochSeconds = summary.updatedAtEpochSeconds
            ?: detail.updatedAtEpochSeconds
            ?: fallback?.updatedAtEpochSeconds,
        metadataStatus = resolvedStatus,
        seasons = detail.seasons.takeIf { it.isNotEmpty() }
            ?: fallback?.seasons
            ?: emptyList()
    )
}

/**
 * Rebuilds both maps in insertion order. Every category gets an item entry, with an empty list if
 * it had none, and a count only if one existed. Keys that no category declares are appended after
 * them. For example, categories [a, b] with items for b and x give the key order a, b, x, with a
 * mapped to an empty list.
 */
internal fun <T : VodCatalogItem> withCategoryKeys(rows: VodHomeRows<T>): VodHomeRows<T> {
    val itemsByCategory = LinkedHashMap<String, List<T>>()
    val itemCountsByCategory = LinkedHashMap<String, Int>()
    for (category in rows.categories) {
        itemsByCategory[category.id] = rows.itemsByCategory[category.id] ?: emptyList()
        rows.itemCountsByCategory[category.id]?.let { count ->
            itemCountsByCategory[category.id] = count
        }
    }
    for ((key, value) in rows.itemsByCategory) {
        if (!itemsByCategory.containsKey(key)) {
            itemsByCategory[key] = value
        }
    }
    for ((key, value) in rows.itemCountsByCategory) {
        if (!itemCountsByCategory.containsKey(key)) {
            itemCountsByCategory[key] = value
        }
    }
    return rows.copy(itemsByCategory = itemsByCategory, itemCountsByCategory = itemCountsByCategory)
}

/**
 * Only the item lists of aggregate ids are dropped. Categories and counts keep those ids.
 */
internal fun <T : VodCatalogItem> withoutAggregateVodHomeRows(rows: VodHomeRows<T>): VodHomeRows<T> =
    rows.copy(itemsByCategory = rows.itemsByCategory.filterKeys { !it.isVodAggregateCategoryId() })

/**
 * For example, the input ["12", "34" 56|12] loses its brackets and quotes, splits on commas,
 * pipes, semicolons and whitespace, and comes out as [12, 34, 56]. Null or blank input gives an
 * empty list.
 */
internal fun vodCategoryIdTokens(rawCategoryIds: String?): List<String> =
    (rawCategoryIds ?: "").trim()
        .trim('[', ']')
        .replace("\"", "")
        .split(',', '|', ';')
        .asSequence()
        .flatMap { chunk -> chunk.trim().split(Regex("\\s+")).asSequence() }
        .map { token -> token.trim().trim('\'', '"') }
        .filter { !it.isBlank() }
        .distinct()
        .toList()

// Takes a few items from the first non-empty categories, deduplicated by the given key.
internal fun <T> priorityVodItems(
    itemsByCategory: Map<String, List<T>>,
    itemKey: (T) -> Any?
): List<T> {
    // Empty categories are skipped before the first 4 are chosen. Deduplication runs before the
    // 12-item cap, so items shared between categories can leave fewer than 12.
    return itemsByCategory.values
        .asSequence()
        .filter { items -> !items.isEmpty() }
        .take(PRIORITY_METADATA_CATEGORY_COUNT)
        .flatMap { items -> items.take(PRIORITY_METADATA_ITEMS_PER_CATEGORY).asSequence() }
        .distinctBy(itemKey)
        .take(PRIORITY_METADATA_MAX_ITEMS)
        .toList()
}

/**
 * Values after username=, password= and token= are masked up to the next & or whitespace, in any
 * letter case. Truncation to 180 characters comes after the masking. A null message falls back to
 * the exception's simple class name.
 */
internal fun Throwable.safeVodLogMessage(): String {
    val message = message
        ?.replace(Regex("(?i)(username=)[^&\\s]+"), "$1***")
        ?.replace(Regex("(?i)(password=)[^&\\s]+"), "$1***")
        ?.replace(Regex("(?i)(token=)[^&\\s]+"), "$1***")
        ?.take(180)
    return message ?: javaClass.simpleName
}

/**
 * The URL resolves from youtubeUrl and then from videoId, and the video id from that URL and then
 * from videoId. The first positional argument records whether a URL resolved. An existing source
 * is kept, and otherwise it is "youtube_search" when a URL resolved and "middleware" when none
 * did.
 */
internal fun VodTrailerLookupResult.normalizedTrailerResult(): VodTrailerLookupResult {
    val resolvedUrl = TrailerResolver.resolveYoutubeUrl(youtubeUrl)
        ?: TrailerResolver.resolveYoutubeUrl(videoId)
    val resolvedVideoId = TrailerResolver.resolveYoutubeVideoId(resolvedUrl)
        ?: TrailerResolver.resolveYoutubeVideoId(videoId)
    return copy(
        resolvedUrl != null,
        resolvedUrl,
        resolvedVideoId,
        source = source ?: if (resolvedUrl != null) "youtube_search" else "middleware"
    )
}

/**
 * Returns null when the provider URL does not resolve to a YouTube URL. A resolved provider
 * trailer is given confidence 1.0.
 */
private fun vodProviderTrailerResult(trailerUrl: String?, source: String): VodTrailerLookupResult? {
    val youtubeUrl = TrailerResolver.resolveYoutubeUrl(trailerUrl) ?: return null
    return VodTrailerLookupResult(
        true,
        youtubeUrl,
        TrailerResolver.resolveYoutubeVideoId(youtubeUrl),
        source = source,
        confidence = 1.0
    )
}

internal fun MovieDetail.providerTrailerResult(source: String = "provider"): VodTrailerLookupResult? =
    vodProviderTrailerResult(trailerUrl, source)

internal fun SeriesDetail.providerTrailerResult(source: String = "provider"): VodTrailerLookupResult? =
    vodProviderTrailerResult(trailerUrl, source)

/**
 * The current episode is located by episodeId first, then by season and episode number. If the
 * next episode is unavailable, an available copy at the same position is used instead. Failing
 * that, the first available episode later in the list is returned. For example, if S1E4 is
 * unavailable and has no available copy, an available S1E5 is returned. If the current episode is
 * not found, the result is null.
 */
fun findNextEpisode(series: SeriesDetail, currentEpisode: VodPlaybackMetadata.Episode): Episode? {
    val episodes = series.orderedEpisodes()
    val currentIndex = episodes
        .indexOfFirst { it.episodeId == currentEpisode.episodeId }
        .takeIf { it >= 0 }
        ?: episodes.indexOfFirst {
            it.seasonNumber == currentEpisode.seasonNumber &&
                it.episodeNumber == currentEpisode.episodeNumber
        }
    if (currentIndex < 0) return null
    val nextAfterCurrent = episodes
        .getOrNull(currentIndex + 1)
        ?.preferAvailableDuplicateFrom(episodes)
        ?.takeIf { it.isAvailable }
    if (nextAfterCurrent != null) return nextAfterCurrent
    return episodes
        .drop(currentIndex + 1)
        .firstOrNull { it.isAvailable }
}

/**
 * Seasons are ordered by number, and episodes within them by season, then episode number with null
 * numbers last, then episodeId, so the order is stable even when numbers repeat.
 */
private fun SeriesDetail.orderedEpisodes(): List<Episode> =
    seasons
        .sortedBy { it.seasonNumber }
        .flatMap { season ->
            season.episodes.sortedWith(
                compareBy<Episode> { it.seasonNumber }
                    .thenBy { it.episodeNumber ?: Int.MAX_VALUE }
                    .thenBy { it.episodeId }
            )
        }

private fun Episode.preferAvailableDuplicateFrom(episodes: List<Episode>): Episode {
    if (isAvailable) return this
    return episodes.firstOrNull { candidate ->
        candidate.isAvailable && candidate.sameSeriesPositionAs(this)
    } ?: this
}

/**
 * Episodes with a null episode number never match, so unnumbered episodes never count as copies of
 * one another.
 */
private fun Episode.sameSeriesPositionAs(other: Episode): Boolean =
    seasonNumber == other.seasonNumber &&
        episodeNumber != null &&
        episodeNumber == other.episodeNumber

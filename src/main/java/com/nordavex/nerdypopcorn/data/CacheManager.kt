/*
 * Keeps the app's in-memory caches for catalog search indexes, related titles, recommendations,
 * trailers, series details, episode progress, variant observations and raw API responses, each
 * reached through a get/put pair keyed by a String or Int. The plain LruCache fields are bounded
 * by entry count, series details by an episode-based weight, and the two search indexes use
 * ItemBoundedListCache. Callers drop state with clearAll, the clearForVodPlayback subset or the
 * per-cache clear methods. handleMemoryPressure either trims every cache to a fraction of its
 * limit or empties them all.
 */
package com.nordavex.nerdypopcorn.data

import android.util.LruCache
import com.nordavex.nerdypopcorn.domain.MovieSummary
import com.nordavex.nerdypopcorn.domain.SeriesDetail
import com.nordavex.nerdypopcorn.domain.SeriesSummary
import com.nordavex.nerdypopcorn.domain.VodTrailerLookupResult
import com.nordavex.nerdypopcorn.player.PlaybackRequest

class CacheManager {
    /**
     * Limits are entry counts, except SERIES_DETAIL_CACHE_SIZE, which is a total of
     * seriesDetailCacheWeight units; the trim ratios are fractions of each cache's limit.
     */
    private companion object {
        private const val MOVIE_SEARCH_INDEX_CACHE_MAX_ITEMS = 2000
        private const val SERIES_SEARCH_INDEX_CACHE_MAX_ITEMS = 2000
        private const val VOD_RELATED_CACHE_SIZE = 32
        private const val RECOMMENDATION_CACHE_SIZE = 100
        private const val TRAILER_URL_CACHE_SIZE = 200
        private const val TRAILER_LOOKUP_CACHE_SIZE = 200
        private const val SERIES_DETAIL_CACHE_SIZE = 2400
        private const val EPISODE_PROGRESS_CACHE_SIZE = 1000
        private const val VARIANT_OBSERVATION_CACHE_SIZE = 500
        private const val API_RESPONSE_CACHE_SIZE = 100
        private const val TRIM_MODERATE_RATIO = 0.5f
        private const val TRIM_LOW_RATIO = 0.25f
    }

    /**
     * One response body stored by URL with its ETag and Last-Modified values; nothing in this
     * class reads cachedAtMs, so any age check is left to callers.
     */
    data class CachedResponse(
        val data: String,
        val etag: String?,
        val lastModified: String?,
        val cachedAtMs: Long
    )

    /**
     * Entries leave only through LRU eviction, removeTrailerLookup or a clear, never by age, so
     * cachedAtMs must be checked by whoever reads them.
     */
    data class CachedVodTrailerLookup(
        val result: VodTrailerLookupResult,
        val cachedAtMs: Long
    )

    // Use ItemBoundedListCache for catalog indexes (Movies/Series)
    private val movieSearchIndexCache = ItemBoundedListCache<String, MovieSummary>(MOVIE_SEARCH_INDEX_CACHE_MAX_ITEMS)
    private val seriesSearchIndexCache = ItemBoundedListCache<String, SeriesSummary>(SERIES_SEARCH_INDEX_CACHE_MAX_ITEMS)

    // Use standard LruCache for other items, bounded by entry count
    private val movieRelatedCache = LruCache<String, List<MovieSummary>>(VOD_RELATED_CACHE_SIZE)
    private val seriesRelatedCache = LruCache<String, List<SeriesSummary>>(VOD_RELATED_CACHE_SIZE)
    private val recommendationCache = LruCache<String, List<PlaybackRequest>>(RECOMMENDATION_CACHE_SIZE)
    private val trailerCache = LruCache<String, String>(TRAILER_URL_CACHE_SIZE)
    private val trailerLookupCache = LruCache<String, CachedVodTrailerLookup>(TRAILER_LOOKUP_CACHE_SIZE)
    /**
     * Bounded by total weight rather than count: a series of 2 seasons with 10 episodes each
     * weighs 48 + 20 = 68, so about 35 such series fit in 2400 units. LruCache evicts the oldest
     * entries until the sum fits, so one series with more than 2352 episodes is dropped right
     * after being put.
     */
    private val seriesDetailCache = object : LruCache<Int, SeriesDetail>(SERIES_DETAIL_CACHE_SIZE) {
        override fun sizeOf(key: Int, value: SeriesDetail): Int = seriesDetailCacheWeight(value)
    }
    /**
     * Values are typed Any, so readers of progress and variant observations must cast back to
     * whatever type was stored.
     */
    private val episodeProgressCache = LruCache<Int, Any>(EPISODE_PROGRESS_CACHE_SIZE)
    private val variantObservationCache = LruCache<Int, Any>(VARIANT_OBSERVATION_CACHE_SIZE)
    private val apiResponseCache = LruCache<String, CachedResponse>(API_RESPONSE_CACHE_SIZE)

    // Catalog Cache Operations
    fun getMovieSearchIndex(key: String): List<MovieSummary>? = movieSearchIndexCache.get(key)
    fun putMovieSearchIndex(key: String, value: List<MovieSummary>) { movieSearchIndexCache.put(key, value) }
    fun getSeriesSearchIndex(key: String): List<SeriesSummary>? = seriesSearchIndexCache.get(key)
    fun putSeriesSearchIndex(key: String, value: List<SeriesSummary>) { seriesSearchIndexCache.put(key, value) }

    // Related Content Operations
    fun getMovieRelated(key: String): List<MovieSummary>? = movieRelatedCache.get(key)
    fun putMovieRelated(key: String, value: List<MovieSummary>) { movieRelatedCache.put(key, value) }
    fun getSeriesRelated(key: String): List<SeriesSummary>? = seriesRelatedCache.get(key)
    fun putSeriesRelated(key: String, value: List<SeriesSummary>) { seriesRelatedCache.put(key, value) }

    // Recommendation Operations
    fun getRecommendation(key: String): List<PlaybackRequest>? = recommendationCache.get(key)
    fun putRecommendation(key: String, value: List<PlaybackRequest>) { recommendationCache.put(key, value) }

    // Trailer Operations
    fun getTrailer(key: String): String? = trailerCache.get(key)
    fun putTrailer(key: String, url: String) { trailerCache.put(key, url) }
    fun getTrailerLookup(key: String): CachedVodTrailerLookup? = trailerLookupCache.get(key)
    fun putTrailerLookup(key: String, value: CachedVodTrailerLookup) { trailerLookupCache.put(key, value) }
    fun removeTrailerLookup(key: String) { trailerLookupCache.remove(key) }

    // Series Detail Operations
    fun getSeriesDetail(key: Int): SeriesDetail? = seriesDetailCache.get(key)
    fun putSeriesDetail(key: Int, value: SeriesDetail) { seriesDetailCache.put(key, value) }

    // Episode Progress Operations
    fun getEpisodeProgress(key: Int): Any? = episodeProgressCache.get(key)
    fun putEpisodeProgress(key: Int, value: Any) { episodeProgressCache.put(key, value) }

    // Variant Observation Operations
    fun getVariantObservation(key: Int): Any? = variantObservationCache.get(key)
    fun putVariantObservation(key: Int, value: Any) { variantObservationCache.put(key, value) }

    // Response Cache Operations
    fun getCachedResponse(url: String): CachedResponse? = apiResponseCache.get(url)
    fun putCachedResponse(url: String, response: CachedResponse) { apiResponseCache.put(url, response) }

    // Cache Management
    fun clearAll() {
        movieSearchIndexCache.evictAll()
        seriesSearchIndexCache.evictAll()
        movieRelatedCache.evictAll()
        seriesRelatedCache.evictAll()
        recommendationCache.evictAll()
        trailerCache.evictAll()
        trailerLookupCache.evictAll()
        seriesDetailCache.evictAll()
        episodeProgressCache.evictAll()
        variantObservationCache.evictAll()
        apiResponseCache.evictAll()
    }

    /**
     * Same as clearAll except that episodeProgressCache and apiResponseCache are left untouched.
     */
    fun clearForVodPlayback() {
        movieSearchIndexCache.evictAll()
        seriesSearchIndexCache.evictAll()
        movieRelatedCache.evictAll()
        seriesRelatedCache.evictAll()
        recommendationCache.evictAll()
        trailerCache.evictAll()
        trailerLookupCache.evictAll()
        seriesDetailCache.evictAll()
        variantObservationCache.evictAll()
    }

    fun clearSearchIndexes() {
        clearMovieSearchIndex()
        clearSeriesSearchIndex()
    }

    fun clearMovieSearchIndex() {
        movieSearchIndexCache.evictAll()
    }

    fun clearSeriesSearchIndex() {
        seriesSearchIndexCache.evictAll()
    }

    fun clearVodRelated() {
        clearMovieRelated()
        clearSeriesRelated()
    }

    fun clearMovieRelated() {
        movieRelatedCache.evictAll()
    }

    fun clearSeriesRelated() {
        seriesRelatedCache.evictAll()
    }

    fun clearRecommendations() {
        recommendationCache.evictAll()
    }

    fun clearTrailers() {
        trailerCache.evictAll()
        trailerLookupCache.evictAll()
    }

    fun clearSeriesDetails() {
        seriesDetailCache.evictAll()
    }

    fun clearEpisodeProgress() {
        episodeProgressCache.evictAll()
    }

    fun clearVariantObservations() {
        variantObservationCache.evictAll()
    }

    fun clearCachedResponses() {
        apiResponseCache.evictAll()
    }

    /**
     * Each line is current size over limit; for Series Details both numbers are weight units, not
     * series counts.
     */
    fun getCacheStats(): String {
        return """
        Movie Search Index Items: ${movieSearchIndexCache.size()}/${movieSearchIndexCache.maxSize}
        Series Search Index Items: ${seriesSearchIndexCache.size()}/${seriesSearchIndexCache.maxSize}
        Movie Related: ${movieRelatedCache.size()}/${movieRelatedCache.maxSize()}
        Series Related: ${seriesRelatedCache.size()}/${seriesRelatedCache.maxSize()}
        Recommendations: ${recommendationCache.size()}/${recommendationCache.maxSize()}
        Trailers: ${trailerCache.size()}/${trailerCache.maxSize()}
        Trailer Lookups: ${trailerLookupCache.size()}/${trailerLookupCache.maxSize()}
        Series Details: ${seriesDetailCache.size()}/${seriesDetailCache.maxSize()}
        Episode Progress: ${episodeProgressCache.size()}/${episodeProgressCache.maxSize()}
        Variant Observations: ${variantObservationCache.size()}/${variantObservationCache.maxSize()}
        API Responses: ${apiResponseCache.size()}/${apiResponseCache.maxSize()}
        """.trimIndent()
    }

    /**
     * Moderate trims to half of each limit and Low to a quarter; for example, under Low
     * recommendationCache keeps at most 25 of its 100 entries.
     */
    fun handleMemoryPressure(level: AppMemoryPressureLevel) {
        when (level) {
            AppMemoryPressureLevel.Moderate -> trimAllCaches(TRIM_MODERATE_RATIO)
            AppMemoryPressureLevel.Low -> trimAllCaches(TRIM_LOW_RATIO)
            AppMemoryPressureLevel.Critical -> clearAll()
        }
    }

    /**
     * The search indexes are trimmed inline against their maxSize property, because trimToRatio
     * only accepts an LruCache.
     */
    private fun trimAllCaches(ratio: Float) {
        movieSearchIndexCache.trimToSize((movieSearchIndexCache.maxSize * ratio).toInt())
        seriesSearchIndexCache.trimToSize((seriesSearchIndexCache.maxSize * ratio).toInt())
        trimToRatio(movieRelatedCache, ratio)
        trimToRatio(seriesRelatedCache, ratio)
        trimToRatio(recommendationCache, ratio)
        trimToRatio(trailerCache, ratio)
        trimToRatio(trailerLookupCache, ratio)
        trimToRatio(seriesDetailCache, ratio)
        trimToRatio(episodeProgressCache, ratio)
        trimToRatio(variantObservationCache, ratio)
        trimToRatio(apiResponseCache, ratio)
    }

    private fun <K : Any, V : Any> trimToRatio(cache: LruCache<K, V>, ratio: Float) {
        // toInt truncates, so 0.25 of 32 gives 8 and 0.25 of 2400 gives 600; coerceAtLeast(0)
        // stops a negative ratio from producing a negative target.
        val targetSize = (cache.maxSize() * ratio).toInt().coerceAtLeast(0)
        // Evicts the least recently used entries until the size is at or below the target; maxSize
        // is unchanged, so the cache can refill to its full limit later.
        cache.trimToSize(targetSize)
    }
}

// Weight of a series detail: a fixed base plus one unit per episode, capped at Int.MAX_VALUE
fun seriesDetailCacheWeight(value: SeriesDetail): Int {
    // Summing in a Long means a huge episode total cannot overflow before the cap is applied.
    var episodeCount = 0L
    for (season in value.seasons) {
        episodeCount += season.episodes.size.toLong()
    }
    // Seasons of 8, 10 and 12 episodes give 48 + 30 = 78; the weight is never below 48, so
    // LruCache never sees a negative size.
    return (48L + episodeCount).coerceAtMost(Int.MAX_VALUE.toLong()).toInt()
}

/*
 * Declares how movie and series catalog deltas are written while they stream in. The store hands
 * the producer a suspend sink, and the producer pushes each VodCatalogDeltaBatch into it. The
 * producer then returns a VodStreamingDeltaSummary; cacheKey selects the cache.
 */
package com.nordavex.nerdypopcorn.data

/**
 * Applies catalog deltas read from a stream: the producer emits every delta page and returns its
 * totals; progress is reported per applied page.
 */
interface StreamingVodDeltaCacheStore {
    suspend fun applyMovieDeltaFromStream(
        cacheKey: String,
        producer: suspend (suspend (VodCatalogDeltaBatch<MovieVodDeltaItem>) -> Unit) -> VodStreamingDeltaSummary,
        onProgress: (VodWriteProgress) -> Unit,
    ): VodStreamingDeltaResult

    suspend fun applySeriesDeltaFromStream(
        cacheKey: String,
        producer: suspend (suspend (VodCatalogDeltaBatch<SeriesVodDeltaItem>) -> Unit) -> VodStreamingDeltaSummary,
        onProgress: (VodWriteProgress) -> Unit,
    ): VodStreamingDeltaResult
}

/*
 * Defines a suspending storage contract for cached VOD catalogs and detail records, keyed by a
 * source id and, for several methods, by VodContentType. Reads return lists, nullable details,
 * counts or state maps. Writes take whole snapshots, per-item deltas or detail lists, and some
 * report progress through callbacks. Many members have default bodies that return empty values or
 * do nothing, so an implementation must supply only the abstract reads, writes and clears. The
 * default delta methods call readCatalogItemCount, so an implementation that overrides neither
 * reports its current count with zero changes.
 */
package com.nordavex.nerdypopcorn.data

import com.nordavex.nerdypopcorn.domain.Episode
import com.nordavex.nerdypopcorn.domain.MovieDetail
import com.nordavex.nerdypopcorn.domain.SeriesDetail
import com.nordavex.nerdypopcorn.domain.VodCategory
import com.nordavex.nerdypopcorn.domain.VodContentType

interface VodCacheStore {
    /**
     * Defaults to an empty list, so an implementation without category storage returns no
     * categories for any source or type.
     */
    suspend fun readCategories(sourceId: String, type: VodContentType): List<VodCategory> = emptyList()
    suspend fun readMovies(sourceId: String): List<MovieDetail>
    suspend fun readSeries(sourceId: String): List<SeriesDetail>
    suspend fun readMovieDetail(sourceId: String, id: Int): MovieDetail?
    suspend fun readMovieCatalogStreamUrl(sourceId: String, id: Int): String? = null
    suspend fun readSeriesDetail(sourceId: String, id: Int): SeriesDetail?
    suspend fun readSeriesDetailMetadata(sourceId: String, id: Int): SeriesDetail?
    suspend fun readSeriesSeasonEpisodes(sourceId: String, seriesId: Int, seasonNumber: Int): List<Episode>
    /**
     * This default of zero also flows into the default delta results below, which report it as
     * localTotal.
     */
    suspend fun readCatalogItemCount(sourceId: String, type: VodContentType): Int = 0
    suspend fun readReleaseDateCandidates(sourceId: String, type: VodContentType, limit: Int): List<VodReleaseDateCandidate>
    /**
     * The default ignores every argument and returns no candidates.
     */
    suspend fun readMetadataEnrichmentCandidates(
        sourceId: String,
        type: VodContentType,
        retryRetryableAfterMillis: Long,
        limit: Int,
    ): List<VodMetadataEnrichmentCandidate> = emptyList()
    /**
     * The default reports VodMetadataEnrichmentStatus(0, null) for every source and type.
     */
    suspend fun readMetadataEnrichmentStatus(sourceId: String, type: VodContentType): VodMetadataEnrichmentStatus =
        VodMetadataEnrichmentStatus(0, null)
    suspend fun readMovieFilterMetadataStates(sourceId: String): Map<Int, VodMovieFilterMetadataState> = emptyMap()

    suspend fun writeMovies(sourceId: String, snapshot: MovieVodCacheSnapshot)
    /**
     * onProgress receives the written and total row counts as the catalog is saved.
     */
    suspend fun writeMoviesWithProgress(
        sourceId: String,
        snapshot: MovieVodCacheSnapshot,
        onProgress: (VodWriteProgress) -> Unit,
    )
    suspend fun writeSeries(sourceId: String, snapshot: SeriesVodCacheSnapshot)
    suspend fun writeSeriesWithProgress(
        sourceId: String,
        snapshot: SeriesVodCacheSnapshot,
        onProgress: (VodWriteProgress) -> Unit,
    )
    /**
     * Upserts, updated items and removed stream ids arrive as separate lists; the default writes
     * none of them and returns the stored movie count with changedCount and removedCount of zero.
     */
    suspend fun applyMovieDelta(
        sourceId: String,
        categories: List<VodCategory>,
        upserts: List<MovieVodDeltaItem>,
        updated: List<MovieVodDeltaItem>,
        removedStreamIds: List<Int>,
    ): VodCatalogDeltaApplyResult = VodCatalogDeltaApplyResult(
        localTotal = readCatalogItemCount(sourceId, VodContentType.Movie),
        changedCount = 0,
        removedCount = 0,
    )

    /**
     * Same default as applyMovieDelta, but the count is read for VodContentType.Series.
     */
    suspend fun applySeriesDelta(
        sourceId: String,
        categories: List<VodCategory>,
        upserts: List<SeriesVodDeltaItem>,
        updated: List<SeriesVodDeltaItem>,
        removedStreamIds: List<Int>,
    ): VodCatalogDeltaApplyResult = VodCatalogDeltaApplyResult(
        localTotal = readCatalogItemCount(sourceId, VodContentType.Series),
        changedCount = 0,
        removedCount = 0,
    )

    /**
     * The default returns null, and the default writeSyncCursor below discards its state, so
     * without overrides every cursor read stays null.
     */
    suspend fun readSyncCursor(sourceId: String, type: VodContentType): VodSyncCursorState? = null
    suspend fun writeSyncCursor(sourceId: String, type: VodContentType, state: VodSyncCursorState) = Unit
    suspend fun repairCategoryNames(sourceId: String, type: VodContentType, categories: List<VodCategory>) = Unit
    suspend fun clearMetadataEnrichmentStates(
        sourceId: String,
        type: VodContentType,
        streamIds: List<Int>,
    ) = Unit

    suspend fun writeMovieDetail(sourceId: String, detail: MovieDetail)
    suspend fun writeMovieDetails(
        sourceId: String,
        details: List<MovieDetail>,
        onProgress: (message: String) -> Unit,
    )
    suspend fun writeSeriesDetail(sourceId: String, detail: SeriesDetail)
    suspend fun writeSeriesDetails(
        sourceId: String,
        details: List<SeriesDetail>,
        onProgress: (message: String) -> Unit,
    )
    /**
     * sourceLabel defaults to null, and the default body does nothing.
     */
    suspend fun updateMovieCatalogMetadata(sourceId: String, detail: MovieDetail, sourceLabel: String? = null) = Unit
    suspend fun updateSeriesCatalogMetadata(sourceId: String, detail: SeriesDetail, sourceLabel: String? = null) = Unit
    suspend fun writeReleaseDateUpdates(sourceId: String, updates: List<VodReleaseDateUpdate>)
    suspend fun writeMetadataEnrichmentStates(sourceId: String, states: List<VodMetadataEnrichmentStateUpdate>) = Unit
    suspend fun writeMovieFilterMetadataUpdates(sourceId: String, updates: List<VodMovieFilterMetadataUpdate>) = Unit

    suspend fun clearMovieDetailsForSource(sourceId: String)
    suspend fun clearSeriesDetailsForSource(sourceId: String)
    suspend fun clearDetailMetadataForSource(sourceId: String)
    suspend fun clearAllDetailMetadata()
    suspend fun clearCatalogCache(sourceId: String)
    /**
     * Takes a nullable source id, unlike the other clear methods, which each require one.
     */
    suspend fun clearAllExcept(activeSourceId: String?)
}

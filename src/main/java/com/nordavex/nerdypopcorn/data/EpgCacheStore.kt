/*
 * Defines the storage contract for cached programme guide data, where every operation is scoped by
 * a source string. Many members have default bodies that either delegate to a narrower member or
 * return an empty, zero or false result, so an implementation only has to supply the abstract
 * members. Several write, prune and discard calls also take a generation number along with the
 * source.
 */
package com.nordavex.nerdypopcorn.data

import com.nordavex.nerdypopcorn.domain.EpgProgram
import kotlinx.coroutines.flow.Flow

interface EpgCacheStore {
    fun observePrograms(
        source: String,
        channelIds: List<String>,
        start: Long,
        end: Long,
    ): Flow<List<EpgProgram>>

    /**
     * The default ignores the override map and delegates to observePrograms, so the mappings only
     * take effect in implementations that override this.
     */
    fun observeProgramsWithOverrides(
        source: String,
        channelIds: List<String>,
        epgChannelIdsByLiveChannelId: Map<String, String>,
        start: Long,
        end: Long,
    ): Flow<List<EpgProgram>> = observePrograms(source, channelIds, start, end)

    suspend fun upsertPrograms(source: String, programs: List<EpgProgram>): Int

    /**
     * By default a merge is the same as an upsert and returns the same count.
     */
    suspend fun mergePrograms(source: String, programs: List<EpgProgram>): Int = upsertPrograms(source, programs)

    /**
     * Programmes are written through the EpgProgramWriter passed to the suspending callback, and
     * the implementation receives batchSize and generation to use for those writes.
     */
    suspend fun upsertProgramsIncrementally(
        source: String,
        generation: Int,
        batchSize: Int,
        writePrograms: suspend (EpgProgramWriter) -> Unit,
    ): Int

    suspend fun replaceChannelMappings(source: String, generation: Int, mappings: List<EpgChannelMapping>): Int

    suspend fun commitGeneration(source: String, generation: Int)

    suspend fun pruneProgramsNotInRefresh(source: String, generation: Int): Int

    suspend fun discardRefreshGeneration(source: String, generation: Int): Int

    suspend fun nextPendingGeneration(source: String): Int

    suspend fun activeGeneration(source: String): Int

    /**
     * Unlike the incremental variant, this callback does not suspend and returns an Int of its
     * own.
     */
    suspend fun replacePrograms(source: String, writePrograms: (EpgProgramWriter) -> Int): Int

    suspend fun searchPrograms(
        source: String,
        query: String,
        limit: Int,
    ): List<EpgProgram>

    suspend fun searchProgramsInWindow(
        source: String,
        query: String,
        start: Long,
        end: Long,
        limit: Int,
    ): List<EpgProgram>

    /**
     * The default returns an empty list, so channel search finds nothing unless it is overridden.
     */
    suspend fun searchEpgChannels(
        source: String,
        query: String,
        now: Long,
        limit: Int,
    ): List<EpgChannelCatalogEntry> = emptyList()

    /**
     * Derived from the count: a count of 0 gives false and a count of 3 gives true.
     */
    suspend fun sourceHasPrograms(source: String): Boolean = sourceProgramCount(source) > 0

    suspend fun sourceProgramCount(source: String): Int

    suspend fun sourceChannelLogoUrls(source: String): Map<String, String> = emptyMap()

    /**
     * The default loads the whole map and keeps only the requested keys. An empty set gives an
     * empty map, and if the one-argument version is not overridden, the result is always empty.
     */
    suspend fun sourceChannelLogoUrls(
        source: String,
        channelIds: Set<String>,
    ): Map<String, String> =
        sourceChannelLogoUrls(source).filterKeys { it in channelIds }

    suspend fun sourceResolvedChannelMappings(source: String): List<EpgChannelMapping> = emptyList()

    /**
     * The default keeps only the mappings whose liveChannelId is in the requested set.
     */
    suspend fun sourceResolvedChannelMappings(
        source: String,
        channelIds: Set<String>,
    ): List<EpgChannelMapping> =
        sourceResolvedChannelMappings(source).filter { it.liveChannelId in channelIds }

    /**
     * The default stores nothing and reports 0.
     */
    suspend fun replaceEpgChannelCatalog(
        source: String,
        generation: Int,
        channels: List<EpgChannelCatalogEntry>,
    ): Int = 0

    suspend fun sourceEpgChannelLogoUrls(source: String): Map<String, String> = emptyMap()

    /**
     * The default filters the full map to the requested keys, as the channel logo variant does.
     */
    suspend fun sourceEpgChannelLogoUrls(
        source: String,
        channelIds: Set<String>,
    ): Map<String, String> =
        sourceEpgChannelLogoUrls(source).filterKeys { it in channelIds }

    suspend fun clearSource(source: String)

    suspend fun clearAll(): Int

    /**
     * The default reports false without doing any work.
     */
    suspend fun compactLegacyCacheIfNeeded(): Boolean = false

    suspend fun sourceCacheStatus(source: String): EpgCacheStatus?

    suspend fun cacheSizeBytes(): Long

    // The default implementation ignores the callback and runs the plain maintenance pass.
    suspend fun maintainCache(
        minEndsAtEpochMillis: Long,
        maxStartsAtEpochMillis: Long,
        onProgress: (String) -> Unit,
    ): EpgCacheMaintenanceResult = maintainCache(minEndsAtEpochMillis, maxStartsAtEpochMillis)

    /**
     * Removes programmes that ended before minEndsAtEpochMillis or start after
     * maxStartsAtEpochMillis. The default does no work and returns an empty result.
     */
    suspend fun maintainCache(
        minEndsAtEpochMillis: Long,
        maxStartsAtEpochMillis: Long,
    ): EpgCacheMaintenanceResult = EpgCacheMaintenanceResult()

    /**
     * One small, interruptible maintenance step for the retention window. The default returns
     * false, meaning no slice of maintenance was run.
     */
    suspend fun maintainCacheSlice(
        retentionStartEpochMillis: Long,
        retentionEndEpochMillis: Long,
    ): Boolean = false

    /**
     * The default ignores maxRows and returns false.
     */
    suspend fun reclaimRetiredGenerationSlice(maxRows: Int = 500): Boolean = false
}

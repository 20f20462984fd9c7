package com.nordavex.nerdypopcorn.data

import android.database.sqlite.SQLiteDatabaseLockedException
import android.database.sqlite.SQLiteException
import android.os.SystemClock

import com.nordavex.nerdypopcorn.domain.Episode
import com.nordavex.nerdypopcorn.domain.Season
import com.nordavex.nerdypopcorn.domain.VodCatalogFilter
import com.nordavex.nerdypopcorn.domain.VodCatalogSort
import com.nordavex.nerdypopcorn.domain.VodCategory
import com.nordavex.nerdypopcorn.domain.VodDecadeFilter
import com.nordavex.nerdypopcorn.domain.VodMetadataStatus
import com.nordavex.nerdypopcorn.domain.VodQualityFilter
import com.nordavex.nerdypopcorn.domain.VodSubtitleTrack
import com.nordavex.nerdypopcorn.search.EntertainmentSearchText
import com.nordavex.nerdypopcorn.util.VodQualityBadge
import com.nordavex.nerdypopcorn.util.VodQualityResolver
import com.nordavex.nerdypopcorn.util.vodMetadataDateEpochSecondsOrNull

import kotlinx.coroutines.delay

import java.security.MessageDigest
import java.util.Locale

import org.json.JSONArray
import org.json.JSONObject

private const val VOD_DEFERRED_SEARCH_MARKER = "npiindexpendingmarker"
private const val MAX_VOD_AGGREGATE_SLICE_CATEGORIES = 24
private const val VOD_CATALOG_IDLE_WRITE_CHUNK_SIZE = 2_000
private const val VOD_CATALOG_ACTIVE_WRITE_CHUNK_SIZE = 250
private const val VOD_CATALOG_GUIDE_PREVIEW_WRITE_CHUNK_SIZE = 1_000
private const val VOD_CATALOG_PRESSURE_WRITE_CHUNK_SIZE = 100
private const val VOD_CATALOG_IDLE_BATCH_PAUSE_MILLIS = 8L
private const val VOD_CATALOG_PLAYBACK_IDLE_POLL_MILLIS = 1_000L
private const val VOD_FIRST_LOAD_PREVIEW_MIN_ITEMS = 1_000
private const val VOD_SQLITE_LOCK_MAX_ATTEMPTS = 4

private val LEADING_ARTICLE_REGEX = Regex("^(the|a|an)\\s+", RegexOption.IGNORE_CASE)
private val SQL_RELEASE_DATE_LABEL_REGEX = Regex("\\d{4}-\\d{2}-\\d{2}")

internal fun vodCatalogImportWriteChunkSize(
    workState: AppWorkState?,
    nowMillis: Long,
): Int {
    if (workState == null) return VOD_CATALOG_IDLE_WRITE_CHUNK_SIZE
    // A negative difference, as when the interaction time is ahead of the clock, does not count as
    // recent input.
    val shortlyAfterInput = nowMillis - workState.lastUserInteractionAtMillis in 0 until 3_500L
    val memoryPressure = nowMillis < workState.memoryMaintenanceBlockedUntilMillis
    // Checked from most to least pressing: starting or recovering playback, an opening guide,
    // recent input or critical memory pressure take the smallest chunk before any other state is
    // looked at.
    return if (
        workState.isPlaybackStartingOrRecovering ||
        workState.isGuideOpening ||
        shortlyAfterInput ||
        (memoryPressure && workState.memoryPressureLevel == AppMemoryPressureLevel.Critical)
    ) {
        VOD_CATALOG_PRESSURE_WRITE_CHUNK_SIZE
    } else if (workState.isVodActiveOrSorting || (memoryPressure && workState.memoryPressureLevel != null)) {
        VOD_CATALOG_ACTIVE_WRITE_CHUNK_SIZE
    } else if (workState.hasOnlyLiveGuidePreviewPlayback()) {
        VOD_CATALOG_GUIDE_PREVIEW_WRITE_CHUNK_SIZE
    } else if (workState.isPlaybackActive) {
        VOD_CATALOG_ACTIVE_WRITE_CHUNK_SIZE
    } else {
        VOD_CATALOG_IDLE_WRITE_CHUNK_SIZE
    }
}

internal fun vodCatalogImportChunkPauseMillis(
    workState: AppWorkState?,
    nowMillis: Long,
    chunkSize: Int,
    totalItems: Int,
): Long {
    val safeChunkSize = chunkSize.coerceAtLeast(1)
    // The total is capped at the chunk size, so a batch larger than one chunk pauses no longer
    // than a full chunk would.
    val safeTotal = totalItems.coerceIn(1, safeChunkSize)
    val basePause = vodCatalogImportBatchPauseMillis(workState, nowMillis)
    // The batch pause is scaled to the share of a full chunk, rounded up.
    return ((basePause * safeTotal) + safeChunkSize - 1).div(safeChunkSize).coerceAtLeast(1L)
}

internal fun vodCatalogImportBatchPauseMillis(
    workState: AppWorkState?,
    nowMillis: Long,
): Long {
    if (workState == null) return VOD_CATALOG_IDLE_BATCH_PAUSE_MILLIS
    // Same 3.5 second input window as the chunk size rule; keep the two in step.
    val pressureMillis = nowMillis - workState.lastUserInteractionAtMillis
    var pause = VOD_CATALOG_IDLE_BATCH_PAUSE_MILLIS
    if (workState.isVodActiveOrSorting) pause = maxOf(pause, 32L)
    if (pressureMillis in 0 until 3_500L) pause = maxOf(pause, 175L)
    // Each step only raises the pause through maxOf, so the strongest condition wins no matter the
    // order; a preview alone gives at least 24 ms, full playback at least 100 ms.
    pause = when {
        workState.hasOnlyLiveGuidePreviewPlayback() -> maxOf(pause, 24L)
        workState.isPlaybackActive -> maxOf(pause, 100L)
        else -> pause
    }
    if (workState.isPlaybackStartingOrRecovering || workState.isGuideOpening) {
        pause = maxOf(pause, 250L)
    }
    if (nowMillis < workState.memoryMaintenanceBlockedUntilMillis) {
        // A null level while maintenance is blocked is treated like Moderate.
        pause = when (workState.memoryPressureLevel) {
            AppMemoryPressureLevel.Critical -> maxOf(pause, 250L)
            AppMemoryPressureLevel.Low -> maxOf(pause, 120L)
            AppMemoryPressureLevel.Moderate -> maxOf(pause, 50L)
            null -> maxOf(pause, 50L)
        }
    }
    return pause
}

/**
 * True only when every active playback reason is a guide preview; an empty reason list returns
 * false, so no playback is not mistaken for preview playback.
 */
internal fun AppWorkState.hasOnlyLiveGuidePreviewPlayback(): Boolean =
    !isPlaybackStartingOrRecovering &&
        playbackActiveReasons.isNotEmpty() &&
        playbackActiveReasons.all { it.startsWith("active_live_guide_preview") }

internal fun canReadVodAggregateWithoutDeduplication(
    categoryCounts: Map<String, Int>,
    aggregateCategoryId: String,
): Boolean {
    // A missing aggregate count means no reuse. Negative counts are read as zero and the sum is
    // taken in Long so many large counts cannot overflow.
    val aggregateRows = categoryCounts[aggregateCategoryId] ?: return false
    val sourceRows = categoryCounts.entries
        .asSequence()
        .filter { (categoryId, _) -> categoryId != aggregateCategoryId }
        .sumOf { (_, count) -> count.coerceAtLeast(0).toLong() }
    // Only safe when the source categories add up exactly to the aggregate count.
    return sourceRows == aggregateRows.coerceAtLeast(0).toLong()
}

internal fun deferredVodSearchKey(title: String): String {
    val normalized = EntertainmentSearchText.normalizedTitle(title)
    val compact = normalized.replace(" ", "")
    // linkedSetOf drops duplicates and keeps insertion order, so the normalized form always comes
    // first and a title without spaces adds no second key.
    val keys = linkedSetOf(normalized, compact)
    // A title with '&' also gets its "and" spelling, so either form of the query can match.
    if ('&' in title) {
        val andTitle = EntertainmentSearchText.normalizedTitle(title.replace("&", " and "))
        keys += andTitle
        keys += andTitle.replace(" ", "")
    }
    for (expansion in EntertainmentSearchText.knownQueryExpansions(compact)) {
        keys += EntertainmentSearchText.normalizedTitle(expansion)
        keys += EntertainmentSearchText.compactTitle(expansion)
    }
    // The marker is always added, so the key is never empty even when every title form is blank.
    keys += VOD_DEFERRED_SEARCH_MARKER
    // Blank forms are dropped before joining so no doubled spaces reach the search text.
    return keys.filter { key -> key.isNotBlank() }.joinToString(" ")
}

private val String?.hasCachedVodText: Boolean
    get() = !isNullOrBlank()

internal fun bestVodReleaseSortEpochSeconds(value: String?): Long? = vodMetadataDateEpochSecondsOrNull(value)

internal fun isMoreSpecificReleaseLabelThan(candidate: String?, current: String?): Boolean {
    val candidateLabel = candidate?.trim().orEmpty()
    val currentLabel = current?.trim().orEmpty()
    // True only when the candidate is a full yyyy-mm-dd label and the current one is not; two full
    // dates never replace each other.
    return SQL_RELEASE_DATE_LABEL_REGEX.matches(candidateLabel) &&
        !SQL_RELEASE_DATE_LABEL_REGEX.matches(currentLabel)
}

internal fun isVodCatalogSha256(value: String): Boolean =
    value.length == 64 && value.all { char -> char in '0'..'9' || char.lowercaseChar() in 'a'..'f' }

internal fun shouldUseVodAggregateCategorySliceMerge(
    sort: VodCatalogSort,
    sourceCategoryCount: Int,
): Boolean = sourceCategoryCount in 1..MAX_VOD_AGGREGATE_SLICE_CATEGORIES

/**
 * Only the newest-first and provider order sorts return true.
 */
internal fun shouldUseBoundedVodAggregateUniqueScan(sort: VodCatalogSort): Boolean = when (sort) {
    VodCatalogSort.ProviderOrder,
    VodCatalogSort.RecentlyAdded,
    VodCatalogSort.RecentlyUpdated,
    VodCatalogSort.ReleaseNewest,
    -> true

    VodCatalogSort.TitleAscending,
    VodCatalogSort.TitleDescending,
    VodCatalogSort.RatingLowest,
    VodCatalogSort.ReleaseOldest,
    VodCatalogSort.Rating,
    VodCatalogSort.RuntimeShortest,
    VodCatalogSort.Runtime,
    -> false
}

internal fun vodCatalogAggregateIndexSortSqlOrderBy(
    sort: VodCatalogSort,
    itemAlias: String = "i",
): String {
    // A blank alias gives bare column names with no leading dot.
    val prefix = if (itemAlias.isBlank()) "" else "$itemAlias."
    fun column(name: String): String = "$prefix$name"
    val itemId = column("item_id")
    val providerOrder = column("provider_order")
    return when (sort) {
        VodCatalogSort.ProviderOrder ->
            "$providerOrder ASC, $itemId ASC"
        VodCatalogSort.RecentlyAdded -> {
            val addedAt = column("added_at_epoch_seconds")
            "$addedAt DESC, $itemId ASC, $providerOrder ASC"
        }
        VodCatalogSort.RecentlyUpdated -> {
            val updatedAt = column("updated_at_epoch_seconds")
            val addedAt = column("added_at_epoch_seconds")
            "$updatedAt DESC, $addedAt DESC, $itemId ASC, $providerOrder ASC"
        }
        VodCatalogSort.ReleaseNewest -> {
            val releaseSort = column("release_sort_epoch_seconds")
            "$releaseSort DESC, $itemId ASC, $providerOrder ASC"
        }
        VodCatalogSort.TitleAscending,
        VodCatalogSort.TitleDescending,
        VodCatalogSort.RatingLowest,
        VodCatalogSort.ReleaseOldest,
        VodCatalogSort.Rating,
        VodCatalogSort.RuntimeShortest,
        VodCatalogSort.Runtime,
        -> vodCatalogCategorySliceSortSqlOrderBy(sort, itemAlias)
    }
}

internal fun vodCatalogCategorySliceSortSqlOrderBy(
    sort: VodCatalogSort,
    itemAlias: String? = null,
): String {
    val prefix = if (itemAlias.isNullOrBlank()) "" else "$itemAlias."
    fun column(name: String): String = "$prefix$name"
    val providerOrder = column("provider_order")
    val titleKey = column("title_key")
    val itemId = column("item_id")
    // Item ids made only of digits are also sorted as numbers, so "10" comes after "9" in numeric
    // order; other ids give NULL here and fall back to text order.
    val numericId = "CASE WHEN $itemId NOT GLOB '*[^0-9]*' THEN CAST($itemId AS INTEGER) END"
    val addedAt = column("added_at_epoch_seconds")
    val updatedAt = column("updated_at_epoch_seconds")
    val releaseSort = column("release_sort_epoch_seconds")
    val ratingSort = column("rating_sort")
    val runtimeSort = column("runtime_sort")
    return when (sort) {
        // Newest first; the trailing fallbacks keep ties stable.
        VodCatalogSort.RecentlyAdded ->
            "$addedAt DESC, ($numericId IS NOT NULL) DESC, $numericId DESC, $itemId DESC, $titleKey ASC, $providerOrder ASC"
        VodCatalogSort.RecentlyUpdated ->
            "COALESCE($updatedAt, $addedAt) DESC, ($numericId IS NOT NULL) DESC, $numericId DESC, $itemId DESC, $titleKey ASC, $providerOrder ASC"
        VodCatalogSort.ReleaseNewest ->
            "$releaseSort DESC, $titleKey ASC, $providerOrder ASC"
        VodCatalogSort.Rating ->
            "$ratingSort DESC, $titleKey ASC, $providerOrder ASC"
        VodCatalogSort.Runtime ->
            "$runtimeSort DESC, $titleKey ASC, $providerOrder ASC"
        VodCatalogSort.ProviderOrder,
        VodCatalogSort.TitleAscending,
        VodCatalogSort.TitleDescending,
        VodCatalogSort.RatingLowest,
        VodCatalogSort.ReleaseOldest,
        VodCatalogSort.RuntimeShortest,
        -> vodCatalogSortSqlOrderBy(sort, itemAlias = itemAlias)
    }
}

internal fun vodProviderCategoryFingerprint(categories: List<VodCategory>): String {
    val digest = MessageDigest.getInstance("SHA-256")
    // The count and each index are hashed too, so reordering or moving categories changes the
    // fingerprint.
    digest.updateCatalogFingerprintInt(categories.size)
    categories.forEachIndexed { index, category ->
        digest.updateCatalogFingerprintInt(index)
        digest.updateCatalogFingerprintString(category.id)
        digest.updateCatalogFingerprintString(category.name)
        digest.updateCatalogFingerprintInt(category.sortOrder)
        digest.updateCatalogFingerprintString(category.contentType.name)
    }
    // Each byte becomes two lowercase hex digits, giving the 64 characters that isVodCatalogSha256
    // accepts.
    return digest.digest().joinToString(separator = "") { byte ->
        (byte.toInt() and 0xff).toString(radix = 16).padStart(length = 2, padChar = '0')
    }
}

/**
 * Writes the value big-endian in four bytes; 258 becomes 00 00 01 02.
 */
private fun MessageDigest.updateCatalogFingerprintInt(value: Int) {
    update(
        byteArrayOf(
            (value ushr 24).toByte(),
            (value ushr 16).toByte(),
            (value ushr 8).toByte(),
            value.toByte(),
        ),
    )
}

// Length-prefixed so adjacent strings cannot run together.
private fun MessageDigest.updateCatalogFingerprintString(value: String) {
    // The prefix is the UTF-8 byte count, not the character count.
    val bytes = value.toByteArray(Charsets.UTF_8)
    updateCatalogFingerprintInt(bytes.size)
    update(bytes)
}

/** Deletes leftover catalog staging rows. */
internal const val VOD_CLEAR_ABANDONED_STAGING_SQL = "DELETE FROM vod_items_staging"

/** Writes one row of metadata enrichment retry state. */
internal const val VOD_ENRICHMENT_STATE_WRITE_SQL = """
    INSERT OR REPLACE INTO vod_metadata_enrichment_state (
        cache_key, content_type, item_id, next_attempt_at_epoch_millis,
        attempt_count, last_status
    ) VALUES (?, ?, ?, ?, ?, ?)
"""

internal fun isVodSearchIndexCoverageComplete(expectedDocuments: Int, indexedDocuments: Int): Boolean =
    expectedDocuments >= 0 && indexedDocuments == expectedDocuments

/**
 * Zero or a negative existing count means there is nothing to merge with.
 */
internal fun shouldWriteVodCatalogDirectly(existingRows: Int): Boolean = existingRows <= 0

/** Requires retained plus batch rows to be at least half of the remaining plus batch rows. */
internal fun shouldRebuildVodCatalogItemIndexes(
    retainedRows: Int,
    existingRows: Int,
    batchRows: Int,
    minimumBatchRows: Int,
    retainedWriteWorkPending: Boolean = false,
): Boolean {
    // Pending retained work or a batch below the minimum always keeps the indexes.
    if (retainedWriteWorkPending) return false
    if (batchRows < minimumBatchRows) return false

    // Example: 1,000 existing, 100 retained, 500 batch gives (100 + 500) * 2 = 1,200 against 900 +
    // 500 = 1,400, so no rebuild; Long math avoids overflow.
    val remainingRows = existingRows - retainedRows
    return (retainedRows.toLong() + batchRows.toLong()) * 2L >=
        remainingRows.coerceAtLeast(0).toLong() + batchRows.toLong()
}

/**
 * Decides when a direct import should remove its secondary item indexes before inserting rows:
 * only when no retained write work is pending and the import is no larger than the existing rows.
 */
internal fun shouldDropVodCatalogIndexesForDirectFirstLoad(
    itemCount: Int,
    existingRows: Int,
    retainedWriteWorkPending: Boolean = false,
): Boolean = !retainedWriteWorkPending && itemCount.coerceAtLeast(0) <= existingRows.coerceAtLeast(0)

/** Defers secondary indexes while preview rows are active and the import exceeds the existing rows. */
internal fun shouldDeferVodCatalogSecondaryIndexesForDirectFirstLoad(
    itemCount: Int,
    existingRows: Int,
    previewRowsActive: Boolean,
): Boolean = previewRowsActive && itemCount.coerceAtLeast(0) > existingRows.coerceAtLeast(0)

internal fun vodSqliteLockRetryDelayMillis(
    attempt: Int,
    maxAttempts: Int = VOD_SQLITE_LOCK_MAX_ATTEMPTS,
): Long? = when (attempt) {
    in 1 until maxAttempts -> when (attempt) {
        1 -> 100L
        2 -> 250L
        else -> 500L
    }
    else -> null
}

/**
 * The message checks catch lock errors raised as a plain SQLiteException.
 */
private fun isVodSqliteLockFailure(error: SQLiteException): Boolean = error is SQLiteDatabaseLockedException ||
    (error.message?.contains("database is locked", ignoreCase = true) ?: false) ||
    (error.message?.contains("SQLITE_BUSY", ignoreCase = true) ?: false)

/**
 * Runs [action], retrying after a pause while SQLite reports the database as locked.
 * Returns false once the attempts are used up; other SQLite errors are rethrown.
 */
internal suspend fun retryVodSqliteLockedWrite(
    maxAttempts: Int = VOD_SQLITE_LOCK_MAX_ATTEMPTS,
    pauseFor: suspend (Long) -> Unit = { delay(it) },
    onRetry: (attempt: Int, delayMillis: Long, error: SQLiteException) -> Unit = { _, _, _ -> },
    action: () -> Unit,
): Boolean {
    // At least one attempt must run.
    require(maxAttempts > 0)
    for (attempt in 0 until maxAttempts) {
        try {
            action()
            return true
        } catch (error: SQLiteException) {
            // Only lock errors are retried; any other SQLite error goes straight to the caller.
            if (!isVodSqliteLockFailure(error)) throw error
            val attemptNumber = attempt + 1
            // A null delay on the last attempt returns false without pausing again.
            val delayMillis = vodSqliteLockRetryDelayMillis(attemptNumber, maxAttempts) ?: return false
            onRetry(attemptNumber, delayMillis, error)
            pauseFor(delayMillis)
        }
    }
    // Reached only when the loop ends without a return, which the delay rule above prevents for
    // lock failures.
    return false
}

/**
 * Compacts only when the database and its free part are large enough, the free share reaches the
 * given percentage, and the database fits into half of the available space left after the reserve.
 */
internal fun shouldCompactLegacyVodDatabase(
    databaseBytes: Long,
    freeBytes: Long,
    availableBytes: Long,
    minimumDatabaseBytes: Long,
    minimumFreeBytes: Long,
    minimumFreePercent: Int,
    compactionSpaceReserveBytes: Long,
): Boolean {
    val database = databaseBytes.coerceAtLeast(0L)
    // The free size is capped at the database size, so bad input cannot give a free share above
    // 100 percent.
    val free = freeBytes.coerceIn(0L, database)
    if (database < minimumDatabaseBytes.coerceAtLeast(0L)) return false
    if (free < minimumFreeBytes.coerceAtLeast(0L)) return false
    // Compared by multiplying rather than dividing so small sizes are not rounded away: 30 free of
    // 100 passes a 25 percent minimum.
    if (free * 100L < database * minimumFreePercent.coerceIn(0, 100)) return false
    val freeSpace = (availableBytes.coerceAtLeast(0L) - compactionSpaceReserveBytes.coerceAtLeast(0L))
        .coerceAtLeast(0L)
    // The database must fit twice into the space left after the reserve, room for the rewritten
    // copy and some margin.
    return database <= freeSpace / 2L
}

/** The canonical index comes first, followed by the non-aggregate read indexes for the sort. */
internal fun vodCatalogSearchIndexPriority(
    sort: VodCatalogSort,
    searchActive: Boolean,
): List<String> = buildList {
    // The search list always includes the canonical index even though the read list below is built
    // with aggregateCategory false.
    add("idx_vod_items_canonical")
    addAll(
        vodCatalogReadIndexPriority(
            sort = sort,
            filter = VodCatalogFilter(),
            aggregateCategory = false,
            searchActive = searchActive,
        ),
    )
}

/** Indexes that serve the sort and the active filter, most important first. */
internal fun vodCatalogReadIndexPriority(
    sort: VodCatalogSort,
    filter: VodCatalogFilter,
    aggregateCategory: Boolean,
    searchActive: Boolean,
): List<String> = buildList {
    // Aggregate reads need the canonical index first.
    if (aggregateCategory) add("idx_vod_items_canonical")

    when (sort) {
        VodCatalogSort.ProviderOrder -> {
            // Provider order outside an aggregate adds no sort index.
            if (aggregateCategory) add("idx_vod_items_enrichment_order")
        }
        VodCatalogSort.TitleAscending,
        VodCatalogSort.TitleDescending,
        -> add("idx_vod_items_title")
        VodCatalogSort.RecentlyAdded -> add(
            if (aggregateCategory) "idx_vod_items_aggregate_added"
            else "idx_vod_items_added",
        )
        VodCatalogSort.RecentlyUpdated -> {
            if (aggregateCategory) {
                add("idx_vod_items_aggregate_updated")
            } else {
                // Updated comes first and added second, following the COALESCE fallback to the
                // added time.
                add("idx_vod_items_updated")
                add("idx_vod_items_added")
            }
        }
        VodCatalogSort.ReleaseNewest -> add(
            if (aggregateCategory) "idx_vod_items_aggregate_release"
            else "idx_vod_items_release",
        )
        VodCatalogSort.ReleaseOldest -> add("idx_vod_items_release")
        VodCatalogSort.Rating,
        VodCatalogSort.RatingLowest,
        -> add("idx_vod_items_rating")
        VodCatalogSort.Runtime,
        VodCatalogSort.RuntimeShortest,
        -> add("idx_vod_items_runtime")
    }
    if (filter.quality != VodQualityFilter.All) {
        add(
            if (aggregateCategory) "idx_vod_items_aggregate_quality"
            else "idx_vod_items_quality",
        )
    }
    // Decade filters use the release index, so it may appear twice here; callers such as
    // vodCatalogIndexNamesForRead remove the duplicate.
    if (filter.decade != VodDecadeFilter.All) add("idx_vod_items_release")
    if (searchActive) add("idx_vod_items_search")
}

internal fun vodCatalogIndexNamesForRead(
    sort: VodCatalogSort,
    filter: VodCatalogFilter,
    aggregateCategory: Boolean,
    searchActive: Boolean,
): Set<String> = vodCatalogReadIndexPriority(
    sort = sort,
    filter = filter,
    aggregateCategory = aggregateCategory,
    searchActive = searchActive,
).toSet()

/** Requested indexes come first; queued ones are appended only when not already requested. */
internal fun prioritizeVodCatalogReadIndexRequests(
    requestedIndexes: List<String>,
    queuedIndexes: List<String>,
): List<String> = (requestedIndexes + queuedIndexes).distinct()

/** Non-default filters read one row beyond the page. */
internal fun vodCatalogPageReadLimit(requestedLimit: Int, filter: VodCatalogFilter): Int {
    val boundedLimit = requestedLimit.coerceAtLeast(1)
    // The extra row tells whether another page exists; the limit is capped at Int.MAX_VALUE so it
    // cannot overflow.
    return if (filter.isDefault) boundedLimit else (boundedLimit.toLong() + 1L).coerceAtMost(Int.MAX_VALUE.toLong()).toInt()
}

/** Catalog indexes are protected while playback is active or during the interactive risk window. */
internal fun AppWorkState.protectCatalogIndexes(nowElapsedRealtime: Long = SystemClock.elapsedRealtime()): Boolean =
    isPlaybackActive || isInteractiveRiskWindow(nowElapsedRealtime)

/** Reads one row beyond the requested page. */
internal fun vodSearchPageReadLimit(requestedLimit: Int): Int =
    (requestedLimit.coerceAtLeast(1).toLong() + 1L).coerceAtMost(Int.MAX_VALUE.toLong()).toInt()

internal fun vodCatalogSortSqlOrderBy(sort: VodCatalogSort, itemAlias: String? = null): String {
    val prefix = if (itemAlias.isNullOrBlank()) "" else "$itemAlias."
    fun column(name: String): String = "$prefix$name"
    val providerOrder = column("provider_order")
    val titleKey = column("title_key")
    val itemId = column("item_id")
    val numericId = "CASE WHEN $itemId NOT GLOB '*[^0-9]*' THEN CAST($itemId AS INTEGER) END"
    val addedAt = column("added_at_epoch_seconds")
    val updatedAt = column("updated_at_epoch_seconds")
    val releaseSort = column("release_sort_epoch_seconds")
    val ratingSort = column("rating_sort")
    val runtimeSort = column("runtime_sort")
    return when (sort) {
        VodCatalogSort.TitleAscending -> "$titleKey ASC, $providerOrder ASC"
        VodCatalogSort.TitleDescending -> "$titleKey DESC, $providerOrder ASC"
        VodCatalogSort.ProviderOrder -> "$providerOrder ASC, $titleKey ASC, $itemId ASC"
        VodCatalogSort.RecentlyAdded -> {
            // Rows with a timestamp come first; the rest fall back to their numeric item id.
            "($addedAt IS NOT NULL) DESC, $addedAt DESC, ($numericId IS NOT NULL) DESC, $numericId DESC, $itemId DESC, $titleKey ASC, $providerOrder ASC"
        }
        VodCatalogSort.RecentlyUpdated -> {
            "($updatedAt IS NOT NULL OR $addedAt IS NOT NULL) DESC, COALESCE($updatedAt, $addedAt) DESC, ($numericId IS NOT NULL) DESC, $numericId DESC, $itemId DESC, $titleKey ASC, $providerOrder ASC"
        }
        VodCatalogSort.ReleaseNewest -> {
            "($releaseSort IS NOT NULL) DESC, $releaseSort DESC, $titleKey ASC, $providerOrder ASC"
        }
        VodCatalogSort.ReleaseOldest -> {
            "($releaseSort IS NOT NULL) DESC, $releaseSort ASC, $titleKey ASC, $providerOrder ASC"
        }
        VodCatalogSort.Rating -> {
            "($ratingSort IS NOT NULL) DESC, $ratingSort DESC, $titleKey ASC, $providerOrder ASC"
        }
        VodCatalogSort.RatingLowest -> {
            "($ratingSort IS NOT NULL) DESC, $ratingSort ASC, $titleKey ASC, $providerOrder ASC"
        }
        VodCatalogSort.Runtime -> {
            "($runtimeSort IS NOT NULL) DESC, $runtimeSort DESC, $titleKey ASC, $providerOrder ASC"
        }
        VodCatalogSort.RuntimeShortest -> {
            "($runtimeSort IS NOT NULL) DESC, $runtimeSort ASC, $titleKey ASC, $providerOrder ASC"
        }
    }
}

internal fun vodSearchSqlOrderBy(relevanceSearch: Boolean, sort: VodCatalogSort, itemAlias: String = "i"): String =
    if (relevanceSearch) {
        "bm25(vod_search) ASC, $itemAlias.provider_order ASC, $itemAlias.item_id ASC"
    } else {
        vodCatalogSortSqlOrderBy(sort, itemAlias)
    }

internal fun vodSqlQualityRank(vararg candidates: String?): Long? =
    when (VodQualityResolver.badgeFor(*candidates)) {
        VodQualityBadge.FourK -> 0L
        VodQualityBadge.FullHd -> 1L
        VodQualityBadge.Hd -> 2L
        VodQualityBadge.Sd -> 3L
        null -> null
    }

internal fun vodSqlRatingSortValue(value: String?): Double? =
    value?.let { Regex("\\d+(?:\\.\\d+)?").find(it) }?.value?.toDoubleOrNull()

internal fun vodSqlRuntimeSortValue(value: String?): Long? {
    val normalized = value?.lowercase(Locale.US) ?: return null
    if (':' in normalized) {
        val parts = normalized.split(':').mapNotNull { part -> part.trim().toLongOrNull() }
        // Clock-style values fold left to right: "1:45" gives 105 and "1:30:00" gives 5,400. Parts
        // that are not numbers are skipped, and fewer than two numeric parts fall through to the
        // word rules.
        if (parts.size >= 2) return parts.fold(0L) { total, part -> total * 60L + part }
    }
    // "2h 15" gives 135 minutes; hours with no minutes give hours times 60.
    Regex("(\\d+)\\s*h(?:ours?)?\\s*(\\d+)?").find(normalized)?.let { match ->
        val hours = match.groupValues.getOrNull(1)?.toLongOrNull() ?: 0L
        val minutes = match.groupValues.getOrNull(2)?.toLongOrNull() ?: 0L
        return hours * 60L + minutes
    }
    // The hour rule runs first, so "1h 30m" never reaches this minute rule.
    Regex("(\\d+)\\s*m(?:in(?:utes?)?)?").find(normalized)
        ?.groupValues
        ?.getOrNull(1)
        ?.toLongOrNull()
        ?.let { return it }
    // Large bare numbers are taken as seconds.
    return Regex("\\d+").find(normalized)?.value?.toLongOrNull()?.let { number ->
        if (number > 1_000L) number / 60L else number
    }
}

internal fun vodSqlSortTitle(title: String): String {
    val cleaned = title
        .let(VodQualityResolver::displayTitle)
        .replace(LEADING_ARTICLE_REGEX, "")
        .trim()
    // A title made only of an article or a quality tag keeps its original text rather than sorting
    // as blank.
    return cleaned.ifBlank { title }.lowercase(Locale.US)
}

internal fun vodSqlSearchTermGroups(search: String?): List<List<String>> =
    EntertainmentSearchText.sqliteTermGroupsFor(search)

internal fun List<List<String>>.toVodFtsQuery(): String =
    joinToString(" OR ") { terms ->
        terms.joinToString(" ") { term -> "search_key:$term*" }
    }

internal fun List<Season>.withoutEpisodePayloads(): List<Season> =
    map { season -> season.copy(episodes = emptyList()) }

private fun List<Season>.toSeasonJson(): String = JSONArray().apply {
    forEach { season ->
        put(
            JSONObject().apply {
                put("seriesId", season.seriesId)
                put("seasonNumber", season.seasonNumber)
                put(
                    "episodes",
                    JSONArray().apply {
                        season.episodes.forEach { episode ->
                            put(
                                JSONObject().apply {
                                    put("episodeId", episode.episodeId)
                                    put("seriesId", episode.seriesId)
                                    put("seasonNumber", episode.seasonNumber)
                                    // Null optional fields are left out, not written as JSON null;
                                    // the reader below treats a missing key as null.
                                    episode.episodeNumber?.let { put("episodeNumber", it) }
                                    put("title", episode.title)
                                    episode.posterUrl?.let { put("posterUrl", it) }
                                    episode.containerExtension?.let { put("containerExtension", it) }
                                    episode.rating?.let { put("rating", it) }
                                    episode.description?.let { put("description", it) }
                                    episode.duration?.let { put("duration", it) }
                                    episode.releaseYear?.let { put("releaseYear", it) }
                                    episode.airDate?.let { put("airDate", it) }
                                    put("isAvailable", episode.isAvailable)
                                    put("metadataStatus", episode.metadataStatus.name)
                                    episode.providerSubtitles.toSubtitleJson()?.let { put("providerSubtitles", it) }
                                    episode.streamUrl?.let { put("streamUrl", it) }
                                },
                            )
                        }
                    },
                )
            },
        )
    }
}.toString()

internal fun String?.toSeasons(): List<Season> {
    if (isNullOrBlank()) return emptyList()

    // Malformed JSON gives an empty list rather than an error.
    return runCatching {
        val array = JSONArray(this)
        buildList {
            for (seasonIndex in 0 until array.length()) {
                val item = array.optJSONObject(seasonIndex) ?: continue
                // Seasons without a series id or season number are skipped, as are episodes
                // without an episode id.
                val seriesId = item.optNullableInt("seriesId") ?: continue
                val seasonNumber = item.optNullableInt("seasonNumber") ?: continue
                val episodeArray = item.optJSONArray("episodes")
                val episodes = buildList {
                    if (episodeArray != null) {
                        for (episodeIndex in 0 until episodeArray.length()) {
                            val episode = episodeArray.optJSONObject(episodeIndex) ?: continue
                            val episodeId = episode.optNullableInt("episodeId") ?: continue
                            add(
                                Episode(
                                    episodeId = episodeId,
                                    seriesId = episode.optNullableInt("seriesId") ?: seriesId,
                                    seasonNumber = episode.optNullableInt("seasonNumber") ?: seasonNumber,
                                    episodeNumber = episode.optNullableInt("episodeNumber"),
                                    title = episode.optNullableString("title") ?: "Episode ${episodeIndex + 1}",
                                    posterUrl = episode.optNullableString("posterUrl"),
                                    containerExtension = episode.optNullableString("containerExtension"),
                                    rating = episode.optNullableString("rating"),
                                    description = episode.optNullableString("description"),
                                    duration = episode.optNullableString("duration"),
                                    releaseYear = episode.optNullableString("releaseYear"),
                                    airDate = episode.optNullableString("airDate"),
                                    isAvailable = episode.optNullableBoolean("isAvailable") ?: true,
                                    metadataStatus = metadataStatusOrDefault(episode.optNullableString("metadataStatus")),
                                    providerSubtitles = episode.optNullableString("providerSubtitles").toSubtitleTracks(),
                                    streamUrl = episode.optNullableString("streamUrl"),
                                ),
                            )
                        }
                    }
                }
                add(Season(seriesId = seriesId, seasonNumber = seasonNumber, episodes = episodes))
            }
        }
    }.getOrDefault(emptyList())
}

internal fun List<VodSubtitleTrack>.toSubtitleJson(): String? {
    // An empty track list is stored as null, not as "[]".
    if (isEmpty()) return null
    return JSONArray().apply {
        forEach { track ->
            put(
                JSONObject().apply {
                    put("url", track.url)
                    track.label?.let { put("label", it) }
                    track.language?.let { put("language", it) }
                    track.format?.let { put("format", it) }
                },
            )
        }
    }.toString()
}

internal fun String?.toSubtitleTracks(): List<VodSubtitleTrack> {
    if (isNullOrBlank()) return emptyList()

    return runCatching {
        val array = JSONArray(this)
        buildList {
            for (index in 0 until array.length()) {
                val item = array.optJSONObject(index) ?: continue
                add(
                    VodSubtitleTrack(
                        url = item.optNullableString("url") ?: continue,
                        label = item.optNullableString("label"),
                        language = item.optNullableString("language"),
                        format = item.optNullableString("format"),
                    ),
                )
            }
        }
    }.getOrDefault(emptyList())
}

internal fun metadataStatusOrDefault(value: String?): VodMetadataStatus =
    value?.let { name -> VodMetadataStatus.entries.firstOrNull { status -> status.name.equals(name, ignoreCase = true) } }
        ?: VodMetadataStatus.Pending

internal fun normalizedVodMetadataText(value: String?): String? = value?.trim()?.takeUnless(String::isEmpty)

private fun JSONObject.optNullableString(name: String): String? {
    // A blank string is treated the same as a missing or null value.
    if (isNull(name)) return null
    return optString(name).takeIf { it.isNotBlank() }
}

private fun JSONObject.optNullableBoolean(name: String): Boolean? {
    if (!has(name) || isNull(name)) return null
    return optBoolean(name)
}

private fun JSONObject.optNullableInt(name: String): Int? {
    if (!has(name) || isNull(name)) return null
    // optInt returns 0 for a value that is not a number, so such fields come back as 0, not null.
    return optInt(name)
}

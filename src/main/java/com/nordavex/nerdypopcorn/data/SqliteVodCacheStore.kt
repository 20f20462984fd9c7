/*
 * Caches a video-on-demand catalogue in one SQLite database, keyed by provider cache key and
 * content type: catalog rows per category, categories, JSON detail payloads, enrichment retry
 * state, sync cursors, per-catalog state and a search table. Full imports either rewrite the live
 * rows in one transaction or stream into staging tables and swap them in at the end. Delta imports
 * either upsert rows directly or collect pages in staging first and then apply them in one
 * transaction. Catalog writes, clears and cleanup run under one mutex. Search-index rebuilds are
 * queued for a background loop while the app work state says playback or input needs the device.
 * Top-level helpers size import chunks and pauses from that work state, build ORDER BY clauses,
 * derive sort keys from free text and encode seasons and subtitles as JSON.
 */
package com.nordavex.nerdypopcorn.data

import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteDatabaseLockedException
import android.database.sqlite.SQLiteException
import android.database.sqlite.SQLiteOpenHelper
import android.database.sqlite.SQLiteStatement
import android.os.SystemClock
import android.util.Log

import com.nordavex.nerdypopcorn.domain.Episode
import com.nordavex.nerdypopcorn.domain.MovieDetail
import com.nordavex.nerdypopcorn.domain.MovieSummary
import com.nordavex.nerdypopcorn.domain.Season
import com.nordavex.nerdypopcorn.domain.SeriesDetail
import com.nordavex.nerdypopcorn.domain.SeriesSummary
import com.nordavex.nerdypopcorn.domain.VodCatalogFilter
import com.nordavex.nerdypopcorn.domain.VodCatalogItem
import com.nordavex.nerdypopcorn.domain.VodCatalogPage
import com.nordavex.nerdypopcorn.domain.VodCatalogSort
import com.nordavex.nerdypopcorn.domain.VodCategory
import com.nordavex.nerdypopcorn.domain.VodContentType
import com.nordavex.nerdypopcorn.domain.isVodAggregateCategoryId
import com.nordavex.nerdypopcorn.multiplaylist.data.MultiPlaylistVodHomeCacheStore
import com.nordavex.nerdypopcorn.domain.VodDecadeFilter
import com.nordavex.nerdypopcorn.domain.VodMetadataStatus
import com.nordavex.nerdypopcorn.domain.VodQualityFilter
import com.nordavex.nerdypopcorn.domain.VodSubtitleTrack
import com.nordavex.nerdypopcorn.search.EntertainmentSearchText
import com.nordavex.nerdypopcorn.util.VodQualityBadge
import com.nordavex.nerdypopcorn.util.VodQualityResolver
import com.nordavex.nerdypopcorn.util.vodMetadataDateEpochSecondsOrNull

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

import java.security.MessageDigest
import java.util.Locale
import java.util.concurrent.atomic.AtomicReference

import org.json.JSONArray
import org.json.JSONObject

/**
 * Appended as the last word of every key built by deferredVodSearchKey, and written alone as the
 * search key of rows bound with indexable = false.
 */
private const val VOD_DEFERRED_SEARCH_MARKER = "npiindexpendingmarker"
/**
 * Upper bound of source categories for which shouldUseVodAggregateCategorySliceMerge answers true;
 * with 25 or more categories it answers false.
 */
private const val MAX_VOD_AGGREGATE_SLICE_CATEGORIES = 24
/**
 * Rows per chunk in streamed imports, chosen by vodCatalogImportWriteChunkSize: 2,000 when idle,
 * 1,000 when only a live guide preview plays, 250 while VOD browsing, sorting or playback is
 * active, and 100 under the heaviest pressure. Detail writes also use the 250 size for their
 * transactions.
 */
private const val VOD_CATALOG_IDLE_WRITE_CHUNK_SIZE = 2_000
private const val VOD_CATALOG_ACTIVE_WRITE_CHUNK_SIZE = 250
private const val VOD_CATALOG_GUIDE_PREVIEW_WRITE_CHUNK_SIZE = 1_000
private const val VOD_CATALOG_PRESSURE_WRITE_CHUNK_SIZE = 100
/**
 * Base pause between import chunks; vodCatalogImportBatchPauseMillis only ever raises it, never
 * lowers it.
 */
private const val VOD_CATALOG_IDLE_BATCH_PAUSE_MILLIS = 8L
/**
 * How long the maintenance loop sleeps before checking again whether catalog indexes are still
 * protected.
 */
private const val VOD_CATALOG_PLAYBACK_IDLE_POLL_MILLIS = 1_000L
private const val VOD_FIRST_LOAD_PREVIEW_MIN_ITEMS = 1_000
/**
 * With four attempts, retryVodSqliteLockedWrite pauses 100, 250 and 500 ms after the first three
 * locked failures and gives up after the fourth, about 850 ms of waiting in all.
 */
private const val VOD_SQLITE_LOCK_MAX_ATTEMPTS = 4

/**
 * Strips one leading English article before a title is used as a sort key, so "The Matrix" sorts
 * under M; "The" alone stays because whitespace must follow the article.
 */
private val LEADING_ARTICLE_REGEX = Regex("^(the|a|an)\\s+", RegexOption.IGNORE_CASE)
/**
 * Matches a full year-month-day label; it is used with matches(), so the whole trimmed text must
 * have that shape and "2019" or "2019-05" do not.
 */
private val SQL_RELEASE_DATE_LABEL_REGEX = Regex("\\d{4}-\\d{2}-\\d{2}")

/**
 * Picks the first matching tier, checked from the strictest down: a null work state counts as idle
 * and gets 2,000 rows. Example: a key press 1 s ago gives 100 even while a movie plays; a Moderate
 * memory level inside its block window with nothing else active gives 250.
 */
internal fun vodCatalogImportWriteChunkSize(
    workState: AppWorkState?,
    nowMillis: Long,
): Int {
    if (workState == null) return VOD_CATALOG_IDLE_WRITE_CHUNK_SIZE
    // The subtraction binds tighter than "in", so this tests the time since the last input; a
    // negative difference, where the interaction stamp lies ahead of now, does not count as recent
    // input.
    val shortlyAfterInput = nowMillis - workState.lastUserInteractionAtMillis in 0 until 3_500L
    // Memory pressure counts only while now is still before the block deadline the work state
    // carries.
    val memoryPressure = nowMillis < workState.memoryMaintenanceBlockedUntilMillis
    // Starting or recovering playback, an opening guide, recent input or critical memory pressure
    // all force the smallest chunk.
    return if (
        workState.isPlaybackStartingOrRecovering ||
        workState.isGuideOpening ||
        shortlyAfterInput ||
        (memoryPressure && workState.memoryPressureLevel == AppMemoryPressureLevel.Critical)
    ) {
        VOD_CATALOG_PRESSURE_WRITE_CHUNK_SIZE
    } else if (workState.isVodActiveOrSorting || (memoryPressure && workState.memoryPressureLevel != null)) {
        // Any non-null pressure level inside the block window, or an active VOD screen or sort,
        // gets 250 rows.
        VOD_CATALOG_ACTIVE_WRITE_CHUNK_SIZE
    } else if (workState.hasOnlyLiveGuidePreviewPlayback()) {
        // Checked before plain playback, so a guide preview alone gets the larger 1,000-row chunk
        // while any other playback reason drops to 250.
        VOD_CATALOG_GUIDE_PREVIEW_WRITE_CHUNK_SIZE
    } else if (workState.isPlaybackActive) {
        VOD_CATALOG_ACTIVE_WRITE_CHUNK_SIZE
    } else {
        VOD_CATALOG_IDLE_WRITE_CHUNK_SIZE
    }
}

/**
 * Scales the batch pause to the share of the chunk actually written and never returns less than 1
 * ms. Example: base pause 175 ms, chunk size 250, a 50-row tail gives ceil(175 × 50 / 250) = 35
 * ms, while a full chunk waits the whole 175 ms.
 */
internal fun vodCatalogImportChunkPauseMillis(
    workState: AppWorkState?,
    nowMillis: Long,
    chunkSize: Int,
    totalItems: Int,
): Long {
    // A zero or negative chunk size becomes 1, so the division below cannot divide by zero.
    val safeChunkSize = chunkSize.coerceAtLeast(1)
    // The row count is clamped to 1..chunkSize, so an empty chunk still pauses a little and an
    // oversized one never pauses longer than the base.
    val safeTotal = totalItems.coerceIn(1, safeChunkSize)
    val basePause = vodCatalogImportBatchPauseMillis(workState, nowMillis)
    // The batch pause is scaled to the share of a full chunk, rounded up.
    return ((basePause * safeTotal) + safeChunkSize - 1).div(safeChunkSize).coerceAtLeast(1L)
}

/**
 * Each active condition sets a floor and the largest floor wins; nothing lowers the pause.
 * Example: active playback plus input 1 s ago gives max(8, 175, 100) = 175 ms; starting playback
 * raises it to 250 ms; idle with no state stays at 8 ms.
 */
internal fun vodCatalogImportBatchPauseMillis(
    workState: AppWorkState?,
    nowMillis: Long,
): Long {
    if (workState == null) return VOD_CATALOG_IDLE_BATCH_PAUSE_MILLIS
    // Milliseconds since the last user interaction; a value inside 0..3,499 counts as fresh input.
    val pressureMillis = nowMillis - workState.lastUserInteractionAtMillis
    var pause = VOD_CATALOG_IDLE_BATCH_PAUSE_MILLIS
    if (workState.isVodActiveOrSorting) pause = maxOf(pause, 32L)
    if (pressureMillis in 0 until 3_500L) pause = maxOf(pause, 175L)
    // The two branches are exclusive: a preview-only playback gets the 24 ms floor and never also
    // the 100 ms floor of other playback.
    pause = when {
        workState.hasOnlyLiveGuidePreviewPlayback() -> maxOf(pause, 24L)
        workState.isPlaybackActive -> maxOf(pause, 100L)
        else -> pause
    }
    if (workState.isPlaybackStartingOrRecovering || workState.isGuideOpening) {
        pause = maxOf(pause, 250L)
    }
    // Inside the memory block window the level picks the floor; a null level is treated like
    // Moderate and gets 50 ms.
    if (nowMillis < workState.memoryMaintenanceBlockedUntilMillis) {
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
 * The isNotEmpty check is needed because all() is true on an empty list, which would otherwise
 * count "no playback" as preview playback; starting or recovering playback always answers false.
 */
internal fun AppWorkState.hasOnlyLiveGuidePreviewPlayback(): Boolean =
    !isPlaybackStartingOrRecovering &&
        playbackActiveReasons.isNotEmpty() &&
        playbackActiveReasons.all { it.startsWith("active_live_guide_preview") }

/**
 * Answers true when the rows of all other categories add up exactly to the aggregate's row count,
 * with negative counts clamped to zero. Example: aggregate 10 with categories 6 and 4 gives true;
 * a title listed in two categories makes the sum 11 and gives false. A missing aggregate entry
 * gives false.
 */
internal fun canReadVodAggregateWithoutDeduplication(
    categoryCounts: Map<String, Int>,
    aggregateCategoryId: String,
): Boolean {
    val aggregateRows = categoryCounts[aggregateCategoryId] ?: return false
    val sourceRows = categoryCounts.entries
        .asSequence()
        .filter { (categoryId, _) -> categoryId != aggregateCategoryId }
        .sumOf { (_, count) -> count.coerceAtLeast(0).toLong() }
    // Only safe when the source categories add up exactly to the aggregate count.
    return sourceRows == aggregateRows.coerceAtLeast(0).toLong()
}

/**
 * Builds the space-separated search_key text: the normalized title, the same with spaces removed,
 * "and" variants when the raw title holds an ampersand, normalized and compacted known query
 * expansions, then the marker. The linked set drops duplicates while keeping first-seen order, and
 * blank keys are filtered out before joining. Example: a normalized "star wars" also yields
 * "starwars".
 */
internal fun deferredVodSearchKey(title: String): String {
    val normalized = EntertainmentSearchText.normalizedTitle(title)
    val compact = normalized.replace(" ", "")
    val keys = linkedSetOf(normalized, compact)
    // Tests the raw title, since the ampersand may not survive normalization.
    if ('&' in title) {
        val andTitle = EntertainmentSearchText.normalizedTitle(title.replace("&", " and "))
        keys += andTitle
        keys += andTitle.replace(" ", "")
    }
    // Expansions are looked up by the compact form, so spacing differences in the title do not
    // change which expansions are added.
    for (expansion in EntertainmentSearchText.knownQueryExpansions(compact)) {
        keys += EntertainmentSearchText.normalizedTitle(expansion)
        keys += EntertainmentSearchText.compactTitle(expansion)
    }
    keys += VOD_DEFERRED_SEARCH_MARKER
    return keys.filter { key -> key.isNotBlank() }.joinToString(" ")
}

private val String?.hasCachedVodText: Boolean
    get() = !isNullOrBlank()

/**
 * Null when the label cannot be read as a date; the result fills release_sort_epoch_seconds, which
 * drives release sorting and the decade filter.
 */
internal fun bestVodReleaseSortEpochSeconds(value: String?): Long? = vodMetadataDateEpochSecondsOrNull(value)

/**
 * True only when the candidate is a full date and the current label is not. Example: candidate
 * "2019-05-03" over current "2019" gives true; two full dates, or a year candidate, give false.
 * Null labels count as empty text.
 */
internal fun isMoreSpecificReleaseLabelThan(candidate: String?, current: String?): Boolean {
    val candidateLabel = candidate?.trim().orEmpty()
    val currentLabel = current?.trim().orEmpty()
    return SQL_RELEASE_DATE_LABEL_REGEX.matches(candidateLabel) &&
        !SQL_RELEASE_DATE_LABEL_REGEX.matches(currentLabel)
}

/**
 * Accepts exactly 64 hexadecimal characters in either case, the text form of a SHA-256 digest;
 * replaceCatalogFromStream stores a producer's payload hash only when it passes this check.
 */
internal fun isVodCatalogSha256(value: String): Boolean =
    value.length == 64 && value.all { char -> char in '0'..'9' || char.lowercaseChar() in 'a'..'f' }

/**
 * The decision depends only on the category count: 1 through 24 source categories give true, while
 * zero or more than 24 give false whatever the sort.
 */
internal fun shouldUseVodAggregateCategorySliceMerge(
    sort: VodCatalogSort,
    sourceCategoryCount: Int,
): Boolean = sourceCategoryCount in 1..MAX_VOD_AGGREGATE_SLICE_CATEGORIES

/**
 * True for the sorts whose order is set by provider order or a timestamp, false for title, rating,
 * runtime and oldest-release sorts; the when lists every sort, so a new sort value will not
 * compile until it is placed here.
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

/**
 * ORDER BY for aggregate reads that walk the timestamp or provider-order columns directly, with
 * item_id as tie-breaker; the other sorts reuse the category-slice clause. Example: RecentlyAdded
 * with alias "i" gives "i.added_at_epoch_seconds DESC, i.item_id ASC, i.provider_order ASC". A
 * blank alias leaves the columns unqualified.
 */
internal fun vodCatalogAggregateIndexSortSqlOrderBy(
    sort: VodCatalogSort,
    itemAlias: String = "i",
): String {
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

/**
 * Shorter ORDER BY for single-category reads: its five descending sorts skip the "IS NOT NULL"
 * prefix because SQLite orders NULL below every value, so descending sorts already put rows
 * without a value last. Ascending and provider-order sorts fall through to
 * vodCatalogSortSqlOrderBy, which adds that prefix.
 */
internal fun vodCatalogCategorySliceSortSqlOrderBy(
    sort: VodCatalogSort,
    itemAlias: String? = null,
): String {
    val prefix = if (itemAlias.isNullOrBlank()) "" else "$itemAlias."
    fun column(name: String): String = "$prefix$name"
    val providerOrder = column("provider_order")
    val titleKey = column("title_key")
    val itemId = column("item_id")
    // item_id is matched as text: values made only of digits are cast to integers, so 9 sorts
    // before 10 numerically; values holding any other character give NULL and drop behind the
    // numeric ones.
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

/**
 * Hashes the provider's category list with SHA-256 and returns 64 lowercase hex characters. The
 * count, each index, id, name, sort order and content type are fed in order, so reordering or
 * renaming any category changes the fingerprint.
 */
internal fun vodProviderCategoryFingerprint(categories: List<VodCategory>): String {
    val digest = MessageDigest.getInstance("SHA-256")
    digest.updateCatalogFingerprintInt(categories.size)
    categories.forEachIndexed { index, category ->
        digest.updateCatalogFingerprintInt(index)
        digest.updateCatalogFingerprintString(category.id)
        digest.updateCatalogFingerprintString(category.name)
        digest.updateCatalogFingerprintInt(category.sortOrder)
        digest.updateCatalogFingerprintString(category.contentType.name)
    }
    // The mask removes sign extension, so byte -1 prints as "ff", and padding keeps every byte at
    // two characters.
    return digest.digest().joinToString(separator = "") { byte ->
        (byte.toInt() and 0xff).toString(radix = 16).padStart(length = 2, padChar = '0')
    }
}

private fun MessageDigest.updateCatalogFingerprintInt(value: Int) {
    // Feeds the value as four big-endian bytes. Example: 258 goes in as 00 00 01 02.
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
    val bytes = value.toByteArray(Charsets.UTF_8)
    // The prefix counts UTF-8 bytes, not characters, so "é" is prefixed with 2.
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

/**
 * Complete only when the indexed count equals a non-negative expected count; 0 expected and 0
 * indexed counts as complete.
 */
internal fun isVodSearchIndexCoverageComplete(expectedDocuments: Int, indexedDocuments: Int): Boolean =
    expectedDocuments >= 0 && indexedDocuments == expectedDocuments

/**
 * A direct write is chosen only when there are no existing rows; a negative count is treated the
 * same as zero.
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
    // Pending retained work and batches below the minimum both rule out a rebuild before any
    // arithmetic.
    if (retainedWriteWorkPending) return false
    if (batchRows < minimumBatchRows) return false

    // Example: retained 600, existing 1,000, batch 300 gives (600 + 300) × 2 = 1,800 ≥ 400 + 300 =
    // 700, so true; with retained 100 it is 800 against 1,200, so false. Longs keep the doubling
    // from overflowing Int.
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

/**
 * Maps a 1-based attempt number to the pause before the next attempt. With the default of four
 * attempts: 1 gives 100, 2 gives 250, 3 gives 500, and 4 or anything outside 1 until maxAttempts
 * gives null, which means stop.
 */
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
 * A lock is recognised by the locked-exception type or by either phrase in the message, compared
 * case-insensitively; a null message matches neither phrase.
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
    // A zero or negative attempt count throws IllegalArgumentException before the action runs.
    require(maxAttempts > 0)
    for (attempt in 0 until maxAttempts) {
        try {
            action()
            return true
        } catch (error: SQLiteException) {
            if (!isVodSqliteLockFailure(error)) throw error
            val attemptNumber = attempt + 1
            // On the last attempt the delay lookup returns null, so the function returns false
            // without a final pause.
            val delayMillis = vodSqliteLockRetryDelayMillis(attemptNumber, maxAttempts) ?: return false
            onRetry(attemptNumber, delayMillis, error)
            pauseFor(delayMillis)
        }
    }
    // Every path of the last attempt returns or throws first; this return only satisfies the
    // compiler.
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
    // Sizes are clamped to zero and free bytes to at most the database size before the checks.
    // Example: a 200 MB database with 60 MB free and a 25% minimum passes (6,000 ≥ 5,000); with 1
    // GB available and a 200 MB reserve, 800 MB / 2 = 400 MB ≥ 200 MB, so it compacts.
    val database = databaseBytes.coerceAtLeast(0L)
    val free = freeBytes.coerceIn(0L, database)
    if (database < minimumDatabaseBytes.coerceAtLeast(0L)) return false
    if (free < minimumFreeBytes.coerceAtLeast(0L)) return false
    // The percentage is clamped to 0..100, and multiplying instead of dividing keeps the
    // comparison exact in whole numbers.
    if (free * 100L < database * minimumFreePercent.coerceIn(0, 100)) return false
    // The reserve comes off the available space first, and a negative remainder counts as no
    // space.
    val freeSpace = (availableBytes.coerceAtLeast(0L) - compactionSpaceReserveBytes.coerceAtLeast(0L))
        .coerceAtLeast(0L)
    return database <= freeSpace / 2L
}

/** The canonical index comes first, followed by the non-aggregate read indexes for the sort. */
internal fun vodCatalogSearchIndexPriority(
    sort: VodCatalogSort,
    searchActive: Boolean,
): List<String> = buildList {
    // Always uses the empty default filter and a non-aggregate category, so only the sort and the
    // search flag change the list after the canonical index.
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
    // Aggregate reads keep one row per item id, so the item_id index leads their list.
    if (aggregateCategory) add("idx_vod_items_canonical")

    // ProviderOrder adds no index for single categories; only aggregate reads add the
    // provider_order index.
    when (sort) {
        VodCatalogSort.ProviderOrder -> {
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
    // The quality index is added for any filter other than All, in its aggregate form for
    // aggregate reads.
    if (filter.quality != VodQualityFilter.All) {
        add(
            if (aggregateCategory) "idx_vod_items_aggregate_quality"
            else "idx_vod_items_quality",
        )
    }
    // A decade filter ranges over release_sort_epoch_seconds, so it reuses the release index even
    // when the sort does not.
    if (filter.decade != VodDecadeFilter.All) add("idx_vod_items_release")
    if (searchActive) add("idx_vod_items_search")
}

/**
 * The set keeps the same names, but callers needing the importance order should use
 * vodCatalogReadIndexPriority.
 */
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
    // Non-default filters read one extra row, clamped so Int.MAX_VALUE stays Int.MAX_VALUE.
    // Example: 20 with a genre filter gives 21, the default filter gives 20, and 0 or a negative
    // limit becomes 1 first.
    val boundedLimit = requestedLimit.coerceAtLeast(1)
    return if (filter.isDefault) boundedLimit else (boundedLimit.toLong() + 1L).coerceAtMost(Int.MAX_VALUE.toLong()).toInt()
}

/** Catalog indexes are protected while playback is active or during the interactive risk window. */
internal fun AppWorkState.protectCatalogIndexes(nowElapsedRealtime: Long = SystemClock.elapsedRealtime()): Boolean =
    isPlaybackActive || isInteractiveRiskWindow(nowElapsedRealtime)

/** Reads one row beyond the requested page. */
internal fun vodSearchPageReadLimit(requestedLimit: Int): Int =
    (requestedLimit.coerceAtLeast(1).toLong() + 1L).coerceAtMost(Int.MAX_VALUE.toLong()).toInt()

/**
 * Full ORDER BY used for home rows and sorted search. Apart from the title and provider-order
 * sorts, each starts with "(column IS NOT NULL) DESC" so rows without a value go last in both
 * directions; SQLite would otherwise put NULLs first in ascending order. Example: ReleaseOldest
 * over 1999, NULL, 2005 gives 1999, 2005, NULL.
 */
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
        // title_key holds vodSqlSortTitle's lowercased title without its leading article; provider
        // order breaks ties between equal keys.
        VodCatalogSort.TitleAscending -> "$titleKey ASC, $providerOrder ASC"
        VodCatalogSort.TitleDescending -> "$titleKey DESC, $providerOrder ASC"
        VodCatalogSort.ProviderOrder -> "$providerOrder ASC, $titleKey ASC, $itemId ASC"
        VodCatalogSort.RecentlyAdded -> {
            // Rows with a timestamp come first; the rest fall back to their numeric item id.
            "($addedAt IS NOT NULL) DESC, $addedAt DESC, ($numericId IS NOT NULL) DESC, $numericId DESC, $itemId DESC, $titleKey ASC, $providerOrder ASC"
        }
        // Rows without an update time fall back to their added time, so a never-updated item still
        // sorts by when it arrived.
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

/**
 * FTS5's bm25() gives lower scores to better matches, so ascending order puts the best hits first;
 * querySearchPage takes this relevance path only for the ProviderOrder sort.
 */
internal fun vodSearchSqlOrderBy(relevanceSearch: Boolean, sort: VodCatalogSort, itemAlias: String = "i"): String =
    if (relevanceSearch) {
        "bm25(vod_search) ASC, $itemAlias.provider_order ASC, $itemAlias.item_id ASC"
    } else {
        vodCatalogSortSqlOrderBy(sort, itemAlias)
    }

/**
 * Ranks from 0 for 4K to 3 for SD, the same numbers appendFilter compares against quality_rank;
 * null when the resolver finds no badge, which a quality filter then never matches.
 */
internal fun vodSqlQualityRank(vararg candidates: String?): Long? =
    when (VodQualityResolver.badgeFor(*candidates)) {
        VodQualityBadge.FourK -> 0L
        VodQualityBadge.FullHd -> 1L
        VodQualityBadge.Hd -> 2L
        VodQualityBadge.Sd -> 3L
        null -> null
    }

/**
 * Takes the first number anywhere in the text. Example: "7.8/10" gives 7.8 and "Rated 8" gives
 * 8.0; "N/A", null or text without digits gives null, which sorts last in rating sorts.
 */
internal fun vodSqlRatingSortValue(value: String?): Double? =
    value?.let { Regex("\\d+(?:\\.\\d+)?").find(it) }?.value?.toDoubleOrNull()

/**
 * Turns free-form runtime text into whole minutes after lowercasing, trying colon forms, then
 * hours, then minutes, then a bare number. Null input gives null.
 */
internal fun vodSqlRuntimeSortValue(value: String?): Long? {
    val normalized = value?.lowercase(Locale.US) ?: return null
    if (':' in normalized) {
        val parts = normalized.split(':').mapNotNull { part -> part.trim().toLongOrNull() }
        // Clock-style values fold left to right into minutes: "1:45" gives 105 and "1:30:00" gives
        // 90, with the trailing seconds part dropped. Parts that are not numbers are skipped, and
        // fewer than two numeric parts fall through to the word rules.
        if (parts.size >= 2) {
            // Each part multiplies the running total by 60, so "1:45" folds to 1 × 60 + 45 = 105.
            val folded = parts.fold(0L) { total, part -> total * 60L + part }
            return if (parts.size >= 3) folded / 60L else folded
        }
    }
    // "1h 45" gives 60 + 45 = 105 and "2 hours" gives 120; an hour form without a minute number
    // leaves the second group empty, which counts as 0.
    Regex("(\\d+)\\s*h(?:ours?)?\\s*(\\d+)?").find(normalized)?.let { match ->
        val hours = match.groupValues.getOrNull(1)?.toLongOrNull() ?: 0L
        val minutes = match.groupValues.getOrNull(2)?.toLongOrNull() ?: 0L
        return hours * 60L + minutes
    }
    // Reached only when no hour form matched. Example: "95 min" or "95m" gives 95.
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

/**
 * Example: "The Matrix" gives "matrix" when displayTitle returns it unchanged. If removing the
 * article leaves nothing, the untouched original title is lowercased instead, so the key is never
 * empty for a non-empty title.
 */
internal fun vodSqlSortTitle(title: String): String {
    val cleaned = title
        .let(VodQualityResolver::displayTitle)
        .replace(LEADING_ARTICLE_REGEX, "")
        .trim()
    return cleaned.ifBlank { title }.lowercase(Locale.US)
}

/**
 * A null search counts as an empty string; the term groups come entirely from
 * EntertainmentSearchText.
 */
internal fun vodSqlSearchTermGroups(search: String?): List<List<String>> =
    EntertainmentSearchText.sqliteTermGroupsFor(search.orEmpty())

/**
 * Terms inside a group become space-separated prefix matches, which FTS5 joins with AND, and
 * groups join with OR. Example: [["star", "wars"], ["starwars"]] gives "search_key:star*
 * search_key:wars* OR search_key:starwars*".
 */
internal fun List<List<String>>.toVodFtsQuery(): String =
    joinToString(" OR ") { terms ->
        terms.joinToString(" ") { term -> "search_key:$term*" }
    }

/**
 * Keeps series id and season numbers but empties every episode list, so callers can show seasons
 * without carrying all episode payloads.
 */
internal fun List<Season>.withoutEpisodePayloads(): List<Season> =
    map { season -> season.copy(episodes = emptyList()) }

/**
 * Encodes seasons and their episodes as a JSON array; optional episode fields are left out when
 * null rather than written as JSON null. Subtitle tracks go in as an already-encoded JSON string,
 * which toSeasons reads back as text and parses again.
 */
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

/**
 * Lenient decoder for toSeasonJson output: null, blank or unparseable text gives an empty list.
 * Seasons without a seriesId or seasonNumber and episodes without an episodeId are skipped; an
 * episode without its own series or season number takes the season's values.
 */
internal fun String?.toSeasons(): List<Season> {
    if (isNullOrBlank()) return emptyList()

    return runCatching {
        val array = JSONArray(this)
        buildList {
            for (seasonIndex in 0 until array.length()) {
                val item = array.optJSONObject(seasonIndex) ?: continue
                val seriesId = item.optNullableInt("seriesId") ?: continue
                val seasonNumber = item.optNullableInt("seasonNumber") ?: continue
                val episodeArray = item.optJSONArray("episodes")
                val episodes = buildList {
                    if (episodeArray != null) {
                        for (episodeIndex in 0 until episodeArray.length()) {
                            val episode = episodeArray.optJSONObject(episodeIndex) ?: continue
                            // Skips only this episode; the rest of the season is still read.
                            val episodeId = episode.optNullableInt("episodeId") ?: continue
                            // A missing title becomes "Episode N" with N the 1-based array
                            // position, which counts skipped entries too; a missing availability
                            // flag counts as available.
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

/**
 * An empty list gives null, so putOpt and the season encoder leave the key out entirely.
 */
internal fun List<VodSubtitleTrack>.toSubtitleJson(): String? {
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

/**
 * Decodes tracks written by toSubtitleJson; null, blank or unparseable text gives an empty list.
 */
internal fun String?.toSubtitleTracks(): List<VodSubtitleTrack> {
    if (isNullOrBlank()) return emptyList()

    return runCatching {
        val array = JSONArray(this)
        buildList {
            for (index in 0 until array.length()) {
                val item = array.optJSONObject(index) ?: continue
                // A track without a url is skipped through the continue inside the constructor
                // call; label, language and format may be missing.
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

/**
 * Matches a status name ignoring case; null or an unknown name falls back to Pending.
 */
internal fun metadataStatusOrDefault(value: String?): VodMetadataStatus =
    value?.let { name -> VodMetadataStatus.entries.firstOrNull { status -> status.name.equals(name, ignoreCase = true) } }
        ?: VodMetadataStatus.Pending

/**
 * Trims the text and turns an empty result into null, so blank provider fields never overwrite
 * stored values through COALESCE.
 */
internal fun normalizedVodMetadataText(value: String?): String? = value?.trim()?.takeUnless(String::isEmpty)

private fun JSONObject.optNullableString(name: String): String? {
    // isNull is true both for a missing key and for JSON null; a blank string also comes back as
    // null.
    if (isNull(name)) return null
    return optString(name).takeIf { it.isNotBlank() }
}

private fun JSONObject.optNullableBoolean(name: String): Boolean? {
    // A missing or null key gives null, so the caller's default applies.
    if (!has(name) || isNull(name)) return null
    return optBoolean(name)
}

private fun JSONObject.optNullableInt(name: String): Int? {
    if (!has(name) || isNull(name)) return null
    // A present value that cannot be read as a number gives 0 from optInt, not null.
    return optInt(name)
}

/** Columns of one catalog row, in the bind order of [VOD_ITEM_INSERT_COLUMNS]. */
private const val VOD_ITEM_COLUMNS = "cache_key, content_type, category_id, item_id, provider_order, title, title_key, " +
    "search_key, category_name, poster_url, container_extension, rating, description, cast_text, director, genre, " +
    "release_year, duration, backdrop_url, trailer_url, metadata_status, stream_url, added_at_epoch_seconds, " +
    "updated_at_epoch_seconds, release_sort_epoch_seconds, rating_sort, runtime_sort, quality_rank, " +
    "metadata_cached_at_epoch_millis"
/**
 * Placeholder count for item inserts; it has to equal the 29 names in VOD_ITEM_COLUMNS and the 29
 * indexes bindCatalogRow fills, or every insert fails to bind.
 */
private const val VOD_ITEM_INSERT_COLUMNS = 29

/**
 * Starts a non-exclusive transaction around the block. If the block throws,
 * setTransactionSuccessful is skipped and endTransaction rolls everything back; the block's result
 * is returned only after the success mark. Being inline, the block may call suspend functions when
 * the caller is suspending.
 */
internal inline fun <T> SQLiteDatabase.runTransaction(block: () -> T): T {
    beginTransactionNonExclusive()
    try {
        val result = block()
        setTransactionSuccessful()
        return result
    } finally {
        endTransaction()
    }
}

/** Removes the staged rows, categories and removals of one catalog type. */
internal fun clearStagingRows(
    database: SQLiteDatabase,
    stagingCacheKey: String,
    store: SqliteVodCacheStore,
    contentType: VodContentType,
) {
    // The content-type string comes from the store's member extension, hence the with(store).
    val args = arrayOf(stagingCacheKey, with(store) { contentType.dbValue })
    // All three staging tables are cleared for this key and type in one transaction, so none is
    // left half cleared.
    database.runTransaction {
        database.delete("vod_items_staging", "cache_key = ? AND content_type = ?", args)
        database.delete("vod_categories_staging", "cache_key = ? AND content_type = ?", args)
        database.delete("vod_removed_staging", "cache_key = ? AND content_type = ?", args)
    }
}

/**
 * The VOD catalogue: one row per item and category in vod_items, staged imports in
 * vod_items_staging, the full-text index in vod_search, details, enrichment retry state and sync
 * cursors. Every cache key names one provider account, so several playlists share the database.
 */
class SqliteVodCacheStore(
    context: Context,
    private val workCoordinator: AppWorkCoordinator? = null,
) : VodCacheStore,
    StreamingVodCatalogCacheStore,
    StreamingVodDeltaCacheStore,
    IndexedVodCatalogCacheStore,
    MultiPlaylistVodHomeCacheStore {
    /** Filter metadata found by enrichment, kept when a provider import rewrites an item. */
    data class CachedFilterMetadata(
        val genre: String?,
        val releaseYear: String?,
        val cachedAtEpochMillis: Long,
    )

    /**
     * The application context outlives any Activity passed in, so holding it does not keep a
     * screen alive.
     */
    private val appContext = context.applicationContext
    /**
     * One open helper per store; readableDatabase and writableDatabase hand back its shared
     * connection.
     */
    internal val helper = VodCatalogDatabaseHelper(appContext)
    /**
     * Checked through checkStorageCapacity before catalog writes, streamed chunks and detail
     * writes.
     */
    private val storageBudget = appImportStorageBudget(appContext)
    /**
     * Serializes catalog rewrites, deltas, clears, unused-storage cleanup and search-index
     * rebuilds. Detail writes, sync cursors, category-name repairs and metadata updates do not
     * take it.
     */
    private val writeMutex = Mutex()
    /**
     * SupervisorJob keeps one failed cleanup or maintenance child from cancelling the scope for
     * later launches.
     */
    private val maintenanceScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /**
     * Catalogs whose search-index rebuild was deferred. The linked set queues each pair once in
     * first-come order, and every access synchronizes on the set itself.
     */
    private val pendingSearchIndexes = LinkedHashSet<Pair<String, VodContentType>>()
    /**
     * Guarded by the same lock as the queue, so at most one maintenance loop is launched at a
     * time.
     */
    private var maintenanceJob: Job? = null

    /**
     * Volatile because callers set it from any thread while the cleanup reads it on the IO
     * dispatcher.
     */
    @Volatile
    private var configuredCatalogKeys: Set<String>? = null

    /**
     * The stored content_type strings; changing them would make every existing row invisible to
     * lookups.
     */
    internal val VodContentType.dbValue: String
        get() = when (this) {
            VodContentType.Movie -> "movie"
            VodContentType.Series -> "series"
        }

    fun checkStorageCapacity() {
        storageBudget.checkCapacity()
    }

    /** Keys of the catalogs that configured playlists still use; null while unknown. */
    fun updateConfiguredCatalogKeys(keys: Set<String>?) {
        // Stored before the cleanup is launched, so the cleanup sees the new set.
        configuredCatalogKeys = keys
        // Once the keys are known, catalogs no configured playlist uses any more can be reclaimed.
        if (!keys.isNullOrEmpty()) {
            // Runs on the maintenance scope, so the caller does not wait; a null or empty key set
            // never starts it, so nothing is reclaimed while the keys are unknown.
            maintenanceScope.launch { UnusedStorageCleanup(this@SqliteVodCacheStore)() }
        }
    }

    // Reads

    override suspend fun readCategories(sourceId: String, type: VodContentType): List<VodCategory> =
        withContext(Dispatchers.IO) { queryCategories(helper.readableDatabase, "vod_categories", sourceId, type) }

    /**
     * Payloads that fail to parse are dropped by mapNotNull rather than failing the whole read.
     */
    override suspend fun readMovies(sourceId: String): List<MovieDetail> = withContext(Dispatchers.IO) {
        readDetailPayloads(sourceId, VodContentType.Movie, null).mapNotNull { it.toCachedMovieDetail() }
    }

    override suspend fun readSeries(sourceId: String): List<SeriesDetail> = withContext(Dispatchers.IO) {
        readDetailPayloads(sourceId, VodContentType.Series, null).mapNotNull { it.toCachedSeriesDetail() }
    }

    /**
     * The detail table's primary key allows one payload per item, so firstOrNull finds that one or
     * nothing.
     */
    override suspend fun readMovieDetail(sourceId: String, id: Int): MovieDetail? = withContext(Dispatchers.IO) {
        readDetailPayloads(sourceId, VodContentType.Movie, id).firstOrNull()?.toCachedMovieDetail()
    }

    /**
     * Any category row of the movie may supply the address; rows without one are excluded, and
     * LIMIT 1 takes whichever matching row SQLite reaches first.
     */
    override suspend fun readMovieCatalogStreamUrl(sourceId: String, id: Int): String? = withContext(Dispatchers.IO) {
        helper.readableDatabase.rawQuery(
            "SELECT stream_url FROM vod_items WHERE cache_key = ? AND content_type = ? AND item_id = ? " +
                "AND stream_url IS NOT NULL LIMIT 1",
            arrayOf(sourceId, VodContentType.Movie.dbValue, id.toString()),
        ).use { cursor -> if (cursor.moveToFirst()) cursor.getString(0) else null }
    }

    override suspend fun readSeriesDetail(sourceId: String, id: Int): SeriesDetail? = withContext(Dispatchers.IO) {
        readDetailPayloads(sourceId, VodContentType.Series, id).firstOrNull()?.toCachedSeriesDetail()
    }

    /** The series detail with its season list but without episode payloads. */
    override suspend fun readSeriesDetailMetadata(sourceId: String, id: Int): SeriesDetail? =
        readSeriesDetail(sourceId, id)?.let { detail -> detail.copy(seasons = detail.seasons.withoutEpisodePayloads()) }

    /**
     * Loads the whole series detail and picks the season; a missing detail or season gives an
     * empty list.
     */
    override suspend fun readSeriesSeasonEpisodes(sourceId: String, seriesId: Int, seasonNumber: Int): List<Episode> =
        readSeriesDetail(sourceId, seriesId)
            ?.seasons
            ?.firstOrNull { it.seasonNumber == seasonNumber }
            ?.episodes
            .orEmpty()

    /**
     * Counts distinct item ids, so a movie listed in three categories counts once.
     */
    override suspend fun readCatalogItemCount(sourceId: String, type: VodContentType): Int = withContext(Dispatchers.IO) {
        countItems(helper.readableDatabase, "vod_items", sourceId, type)
    }

    /**
     * Lists items whose release label is missing or not a full date, one per item, earliest
     * provider position first. MIN over text columns picks each value separately, so title and
     * label may come from different category rows. A negative limit becomes 0 and returns nothing.
     */
    override suspend fun readReleaseDateCandidates(
        sourceId: String,
        type: VodContentType,
        limit: Int,
    ): List<VodReleaseDateCandidate> = withContext(Dispatchers.IO) {
        helper.readableDatabase.rawQuery(
            """
            SELECT item_id, MIN(title), MIN(release_year), MIN(category_id)
            FROM vod_items
            WHERE cache_key = ? AND content_type = ?
                AND (release_year IS NULL OR release_year NOT GLOB '[0-9][0-9][0-9][0-9]-[0-9][0-9]-[0-9][0-9]')
            GROUP BY item_id
            ORDER BY MIN(provider_order) ASC
            LIMIT ?
            """.trimIndent(),
            arrayOf(sourceId, type.dbValue, limit.coerceAtLeast(0).toString()),
        ).use { cursor ->
            buildList {
                while (cursor.moveToNext()) {
                    add(
                        VodReleaseDateCandidate(
                            contentType = type,
                            itemId = cursor.getInt(0),
                            title = cursor.getString(1),
                            releaseYear = cursor.getStringOrNull(2),
                            categoryId = cursor.getStringOrNull(3),
                        ),
                    )
                }
            }
        }
    }

    /**
     * Lists items missing a genre or release label whose retry time has passed or was never set.
     * MAX over the booleans is 1 when any category row of the item lacks that field; an item
     * without a state row reports 0 attempts. The millis argument is the cutoff compared with
     * next_attempt_at_epoch_millis.
     */
    override suspend fun readMetadataEnrichmentCandidates(
        sourceId: String,
        type: VodContentType,
        retryRetryableAfterMillis: Long,
        limit: Int,
    ): List<VodMetadataEnrichmentCandidate> = withContext(Dispatchers.IO) {
        helper.readableDatabase.rawQuery(
            """
            SELECT i.item_id, MIN(i.title), MIN(i.release_year), MIN(i.category_id),
                MAX(i.genre IS NULL OR i.genre = ''), MAX(i.release_year IS NULL OR i.release_year = ''),
                COALESCE(MAX(s.attempt_count), 0)
            FROM vod_items i
            LEFT JOIN vod_metadata_enrichment_state s
                ON s.cache_key = i.cache_key AND s.content_type = i.content_type AND s.item_id = i.item_id
            WHERE i.cache_key = ? AND i.content_type = ?
                AND (i.genre IS NULL OR i.genre = '' OR i.release_year IS NULL OR i.release_year = '')
                AND (s.next_attempt_at_epoch_millis IS NULL OR s.next_attempt_at_epoch_millis <= ?)
            GROUP BY i.item_id
            ORDER BY MIN(i.provider_order) ASC
            LIMIT ?
            """.trimIndent(),
            arrayOf(sourceId, type.dbValue, retryRetryableAfterMillis.toString(), limit.coerceAtLeast(0).toString()),
        ).use { cursor ->
            buildList {
                while (cursor.moveToNext()) {
                    add(
                        VodMetadataEnrichmentCandidate(
                            contentType = type,
                            itemId = cursor.getInt(0),
                            title = cursor.getString(1),
                            releaseYear = cursor.getStringOrNull(2),
                            categoryId = cursor.getStringOrNull(3),
                            needsGenre = cursor.getInt(4) != 0,
                            needsReleaseYear = cursor.getInt(5) != 0,
                            attemptCount = cursor.getInt(6),
                        ),
                    )
                }
            }
        }
    }

    /**
     * Pending counts distinct items still missing a genre or label; the next attempt is the
     * earliest retry time later than now, or null when none lies in the future.
     */
    override suspend fun readMetadataEnrichmentStatus(
        sourceId: String,
        type: VodContentType,
    ): VodMetadataEnrichmentStatus = withContext(Dispatchers.IO) {
        val database = helper.readableDatabase
        val pending = database.rawQuery(
            "SELECT COUNT(DISTINCT item_id) FROM vod_items WHERE cache_key = ? AND content_type = ? " +
                "AND (genre IS NULL OR genre = '' OR release_year IS NULL OR release_year = '')",
            arrayOf(sourceId, type.dbValue),
        ).use { cursor -> if (cursor.moveToFirst()) cursor.getInt(0) else 0 }
        val nextAttempt = database.rawQuery(
            "SELECT MIN(next_attempt_at_epoch_millis) FROM vod_metadata_enrichment_state " +
                "WHERE cache_key = ? AND content_type = ? AND next_attempt_at_epoch_millis > ?",
            arrayOf(sourceId, type.dbValue, System.currentTimeMillis().toString()),
        ).use { cursor -> if (cursor.moveToFirst()) cursor.getLongOrNull(0) else null }
        VodMetadataEnrichmentStatus(pending, nextAttempt)
    }

    /**
     * One entry per movie; each flag is true when any category row holds that field, and a missing
     * cached-at stamp becomes 0.
     */
    override suspend fun readMovieFilterMetadataStates(sourceId: String): Map<Int, VodMovieFilterMetadataState> =
        withContext(Dispatchers.IO) {
            helper.readableDatabase.rawQuery(
                """
                SELECT item_id, MAX(genre IS NOT NULL AND genre != ''), MAX(release_year IS NOT NULL AND release_year != ''),
                    MAX(rating IS NOT NULL AND rating != ''), MAX(duration IS NOT NULL AND duration != ''),
                    MAX(metadata_cached_at_epoch_millis)
                FROM vod_items
                WHERE cache_key = ? AND content_type = ?
                GROUP BY item_id
                """.trimIndent(),
                arrayOf(sourceId, VodContentType.Movie.dbValue),
            ).use { cursor ->
                buildMap {
                    while (cursor.moveToNext()) {
                        val itemId = cursor.getInt(0)
                        put(
                            itemId,
                            VodMovieFilterMetadataState(
                                movieStreamId = itemId,
                                hasGenre = cursor.getInt(1) != 0,
                                hasReleaseYear = cursor.getInt(2) != 0,
                                hasRating = cursor.getInt(3) != 0,
                                hasDuration = cursor.getInt(4) != 0,
                                cachedAtEpochMillis = cursor.getLongOrNull(5) ?: 0L,
                            ),
                        )
                    }
                }
            }
        }

    /**
     * Null when no cursor was ever written for this catalog.
     */
    override suspend fun readSyncCursor(sourceId: String, type: VodContentType): VodSyncCursorState? =
        withContext(Dispatchers.IO) {
            helper.readableDatabase.rawQuery(
                "SELECT refreshed_at_epoch_seconds, total_item_count FROM vod_sync_cursor " +
                    "WHERE cache_key = ? AND content_type = ?",
                arrayOf(sourceId, type.dbValue),
            ).use { cursor ->
                if (cursor.moveToFirst()) VodSyncCursorState(cursor.getLong(0), cursor.getInt(1)) else null
            }
        }

    override suspend fun readMovieHomeRows(cacheKey: String, sourceId: String, sort: VodCatalogSort, rowLimit: Int): VodHomeRows<MovieSummary> =
        withContext(Dispatchers.IO, SqliteVodCacheStoreReadMovieHomeRowsClosure2(this, cacheKey, sourceId, sort, rowLimit))

    override suspend fun readSeriesHomeRows(cacheKey: String, sourceId: String, sort: VodCatalogSort, rowLimit: Int): VodHomeRows<SeriesSummary> =
        withContext(Dispatchers.IO, SqliteVodCacheStoreReadSeriesHomeRowsClosure2(this, cacheKey, sourceId, sort, rowLimit))

    override suspend fun readMultiPlaylistMovieHomeRows(
        cacheKey: String,
        sourceId: String,
        sort: VodCatalogSort,
        rowLimit: Int,
        maxPreviewCategories: Int,
    ): VodHomeRows<MovieSummary> = withContext(
        Dispatchers.IO,
        SqliteVodCacheStoreReadMultiPlaylistMovieHomeRowsClosure2(this, cacheKey, sourceId, sort, rowLimit, maxPreviewCategories),
    )

    override suspend fun readMultiPlaylistSeriesHomeRows(
        cacheKey: String,
        sourceId: String,
        sort: VodCatalogSort,
        rowLimit: Int,
        maxPreviewCategories: Int,
    ): VodHomeRows<SeriesSummary> = withContext(
        Dispatchers.IO,
        SqliteVodCacheStoreReadMultiPlaylistSeriesHomeRowsClosure2(this, cacheKey, sourceId, sort, rowLimit, maxPreviewCategories),
    )

    override suspend fun readMovieCategoryPage(
        cacheKey: String,
        sourceId: String,
        categoryId: String,
        categoryName: String?,
        page: Int,
        pageSize: Int,
        sort: VodCatalogSort,
        filter: VodCatalogFilter,
    ): VodCatalogPage<MovieSummary> = withContext(Dispatchers.IO) {
        queryCategoryPage(
            cacheKey, sourceId, VodContentType.Movie, categoryId, categoryName, page, pageSize, sort, filter,
        ) { cursor -> toMovieSummary(cursor) }
    }

    override suspend fun readSeriesCategoryPage(
        cacheKey: String,
        sourceId: String,
        categoryId: String,
        categoryName: String?,
        page: Int,
        pageSize: Int,
        sort: VodCatalogSort,
        filter: VodCatalogFilter,
    ): VodCatalogPage<SeriesSummary> = withContext(
        Dispatchers.IO,
        SqliteVodCacheStoreReadSeriesCategoryPageClosure2(this, cacheKey, sourceId, categoryId, categoryName, page, pageSize, sort, filter),
    )

    override suspend fun searchMovies(
        cacheKey: String,
        sourceId: String,
        query: String,
        page: Int,
        pageSize: Int,
        sort: VodCatalogSort,
    ): VodCatalogPage<MovieSummary> = withContext(Dispatchers.IO) {
        querySearchPage(cacheKey, sourceId, VodContentType.Movie, query, page, pageSize, sort) { cursor -> toMovieSummary(cursor) }
    }

    override suspend fun searchSeries(
        cacheKey: String,
        sourceId: String,
        query: String,
        page: Int,
        pageSize: Int,
        sort: VodCatalogSort,
    ): VodCatalogPage<SeriesSummary> = withContext(Dispatchers.IO) {
        querySearchPage(cacheKey, sourceId, VodContentType.Series, query, page, pageSize, sort) { cursor -> toSeriesSummary(cursor) }
    }

    /**
     * Builds home rows: categories in sort_order and name order, optionally cut to the first
     * maxCategoriesPerPlaylist, then one query per category capped at perRowLimit rows. Example:
     * 30 categories with a cap of 12 give 12 rows and isPartialCatalog = true. Counts are kept
     * only for the categories shown.
     */
    internal fun <T : VodCatalogItem> queryHomeRows(
        cacheKey: String,
        sourceId: String,
        contentType: VodContentType,
        sort: VodCatalogSort,
        perRowLimit: Int,
        maxCategoriesPerPlaylist: Int? = null,
        mapper: (Cursor) -> T,
    ): VodHomeRows<T> {
        val database = helper.readableDatabase
        val allCategories = queryCategories(database, "vod_categories", cacheKey, contentType)
        // A null cap keeps every category; a negative cap is clamped to 0 and yields no rows.
        val categories = maxCategoriesPerPlaylist?.let { allCategories.take(it.coerceAtLeast(0)) } ?: allCategories
        // Counts rows per category, so an item listed in two categories counts in both.
        val counts = queryCategoryCounts(database, cacheKey, contentType)
        val itemsByCategory = LinkedHashMap<String, List<T>>()
        categories.forEach { category ->
            itemsByCategory[category.id] = database.rawQuery(
                "SELECT * FROM vod_items WHERE cache_key = ? AND content_type = ? AND category_id = ? " +
                    "ORDER BY ${vodCatalogSortSqlOrderBy(sort)} LIMIT ?",
                arrayOf(cacheKey, contentType.dbValue, category.id, perRowLimit.coerceAtLeast(0).toString()),
            ).use { cursor -> buildList { while (cursor.moveToNext()) add(mapper(cursor)) } }
        }
        return VodHomeRows(
            sourceId = sourceId,
            contentType = contentType,
            categories = categories,
            itemsByCategory = itemsByCategory,
            itemCountsByCategory = counts.filterKeys { it in itemsByCategory },
            isPartialCatalog = categories.size < allCategories.size,
            catalogAlreadyPersisted = true,
        )
    }

    /**
     * Pages one category, or the aggregate, with the filter applied. The total uses the same WHERE
     * as the page, so hasMore and the count agree. Example: page 3 of size 20 starts at offset 40;
     * with 45 rows it returns 5 and hasMore is false.
     */
    internal fun <T : VodCatalogItem> queryCategoryPage(
        cacheKey: String,
        sourceId: String,
        contentType: VodContentType,
        categoryId: String,
        categoryName: String?,
        page: Int,
        pageSize: Int,
        sort: VodCatalogSort,
        filter: VodCatalogFilter,
        mapper: (Cursor) -> T,
    ): VodCatalogPage<T> {
        val safePage = page.coerceAtLeast(1)
        val safePageSize = pageSize.coerceAtLeast(1)
        val aggregate = categoryId.isVodAggregateCategoryId()
        val arguments = mutableListOf(cacheKey, contentType.dbValue)
        val where = StringBuilder("cache_key = ? AND content_type = ?")
        if (aggregate) {
            // The aggregate row shows each title once, however many categories list it.
            where.append(
                " AND rowid IN (SELECT MIN(rowid) FROM vod_items WHERE cache_key = ? AND content_type = ? GROUP BY item_id)",
            )
            // The subquery's own placeholders come next in the arguments list; binding is
            // positional, so this order has to follow the SQL text.
            arguments += listOf(cacheKey, contentType.dbValue)
        } else {
            where.append(" AND category_id = ?")
            arguments += categoryId
        }
        // Filter arguments are appended after the category arguments in the order their
        // placeholders appear.
        appendFilter(where, arguments, filter)
        val database = helper.readableDatabase
        val total = database.rawQuery("SELECT COUNT(*) FROM vod_items WHERE $where", arguments.toTypedArray())
            .use { cursor -> if (cursor.moveToFirst()) cursor.getInt(0) else 0 }
        // Computed as a Long so a large page times page size cannot overflow Int.
        val offset = (safePage - 1).toLong() * safePageSize
        val items = database.rawQuery(
            "SELECT * FROM vod_items WHERE $where ORDER BY ${vodCatalogCategorySliceSortSqlOrderBy(sort)} LIMIT ? OFFSET ?",
            (arguments + listOf(safePageSize.toString(), offset.toString())).toTypedArray(),
        ).use { cursor -> buildList { while (cursor.moveToNext()) add(mapper(cursor)) } }
        // isFullCategoryList is true only on the first page when it already holds every row.
        return VodCatalogPage(
            sourceId = sourceId,
            contentType = contentType,
            categoryId = categoryId,
            categoryName = categoryName,
            page = safePage,
            pageSize = safePageSize,
            hasMore = offset + items.size < total,
            items = items,
            totalAvailableCount = total,
            sourceListName = "sqlite_category_page",
            isFullCategoryList = offset == 0L && items.size >= total,
        )
    }

    /**
     * Pages search results without a total count: one row more than the page is read, and an extra
     * row sets hasMore before it is trimmed away. An empty term list returns an empty page without
     * touching the database.
     */
    private fun <T : VodCatalogItem> querySearchPage(
        cacheKey: String,
        sourceId: String,
        contentType: VodContentType,
        query: String,
        page: Int,
        pageSize: Int,
        sort: VodCatalogSort,
        mapper: (Cursor) -> T,
    ): VodCatalogPage<T> {
        val safePage = page.coerceAtLeast(1)
        val safePageSize = pageSize.coerceAtLeast(1)
        val groups = vodSqlSearchTermGroups(query)
        val database = helper.readableDatabase
        val offset = (safePage - 1).toLong() * safePageSize
        val readLimit = vodSearchPageReadLimit(safePageSize)
        val items: List<T> = if (groups.isEmpty()) {
            emptyList()
        } else if (helper.fullTextSearch) {
            // The join keeps only the lowest rowid per item, so an item listed in several
            // categories appears once; relevance ordering is used only when the sort is
            // ProviderOrder.
            database.rawQuery(
                """
                SELECT i.* FROM vod_search
                JOIN vod_items i ON i.cache_key = vod_search.cache_key AND i.content_type = vod_search.content_type
                    AND i.item_id = vod_search.item_id
                    AND i.rowid = (SELECT MIN(rowid) FROM vod_items WHERE cache_key = i.cache_key
                        AND content_type = i.content_type AND item_id = i.item_id)
                WHERE vod_search MATCH ? AND vod_search.cache_key = ? AND vod_search.content_type = ?
                ORDER BY ${vodSearchSqlOrderBy(sort == VodCatalogSort.ProviderOrder, sort)}
                LIMIT ? OFFSET ?
                """.trimIndent(),
                arrayOf(groups.toVodFtsQuery(), cacheKey, contentType.dbValue, readLimit.toString(), offset.toString()),
            ).use { cursor -> buildList { while (cursor.moveToNext()) add(mapper(cursor)) } }
        } else {
            // Without FTS every group is one alternative, and all terms of a group must occur.
            val termArguments = mutableListOf<String>()
            // Term arguments are collected while the clause is built, so they line up with the
            // placeholders. Example: [["star", "wars"]] gives "(search_key LIKE ? AND search_key
            // LIKE ?)" bound to "%star%" and "%wars%".
            val groupClause = groups.joinToString(" OR ") { terms ->
                "(" + terms.joinToString(" AND ") { term ->
                    termArguments += "%$term%"
                    "search_key LIKE ?"
                } + ")"
            }
            // Arguments go in placeholder order: key and type, term patterns, the subquery's key
            // and type, then limit and offset.
            database.rawQuery(
                "SELECT * FROM vod_items i WHERE cache_key = ? AND content_type = ? AND ($groupClause) " +
                    "AND rowid IN (SELECT MIN(rowid) FROM vod_items WHERE cache_key = ? AND content_type = ? GROUP BY item_id) " +
                    "ORDER BY ${vodCatalogSortSqlOrderBy(sort, "i")} LIMIT ? OFFSET ?",
                (listOf(cacheKey, contentType.dbValue) + termArguments +
                    listOf(cacheKey, contentType.dbValue, readLimit.toString(), offset.toString())).toTypedArray(),
            ).use { cursor -> buildList { while (cursor.moveToNext()) add(mapper(cursor)) } }
        }
        // hasMore comes from the extra row read beyond the page.
        return VodCatalogPage(
            sourceId = sourceId,
            contentType = contentType,
            categoryId = null,
            categoryName = null,
            page = safePage,
            pageSize = safePageSize,
            hasMore = items.size > safePageSize,
            items = items.take(safePageSize),
            sourceListName = "sqlite_search",
        )
    }

    private fun appendFilter(where: StringBuilder, arguments: MutableList<String>, filter: VodCatalogFilter) {
        // Any genre term may match, compared in lower case on both sides; a missing genre is read
        // as empty text and so matches no term.
        if (filter.genre.terms.isNotEmpty()) {
            where.append(" AND (" + filter.genre.terms.joinToString(" OR ") { "LOWER(COALESCE(genre, '')) LIKE ?" } + ")")
            filter.genre.terms.forEach { term -> arguments += "%${term.lowercase(Locale.US)}%" }
        }
        // These ranks must match vodSqlQualityRank, which filled quality_rank when the row was
        // bound.
        val qualityRank = when (filter.quality) {
            VodQualityFilter.All -> null
            VodQualityFilter.FourK -> 0
            VodQualityFilter.Fhd -> 1
            VodQualityFilter.Hd -> 2
            VodQualityFilter.Sd -> 3
        }
        if (qualityRank != null) {
            where.append(" AND quality_rank = ?")
            arguments += qualityRank.toString()
        }
        val startYear = filter.decade.startYear
        val endYear = filter.decade.endYearExclusive
        // The decade is a half-open range of UTC year starts. Example: start 1990 and end 2000
        // give 631152000 ≤ value < 946684800. Rows without a release sort value never pass, since
        // a comparison with NULL is not true.
        if (startYear != null && endYear != null) {
            where.append(" AND release_sort_epoch_seconds >= ? AND release_sort_epoch_seconds < ?")
            arguments += yearStartEpochSeconds(startYear).toString()
            arguments += yearStartEpochSeconds(endYear).toString()
        }
    }

    /**
     * Columns are found by name, so the mapper reads any query that returns the item columns; a
     * missing column gives null and a missing title gives "". Only item_id must exist, or
     * getColumnIndexOrThrow throws.
     */
    internal fun toMovieSummary(cursor: Cursor): MovieSummary = MovieSummary(
        movieStreamId = cursor.getInt(cursor.getColumnIndexOrThrow("item_id")),
        title = cursor.column("title") ?: "",
        categoryId = cursor.column("category_id"),
        posterUrl = cursor.column("poster_url"),
        containerExtension = cursor.column("container_extension"),
        rating = cursor.column("rating"),
        description = cursor.column("description"),
        cast = cursor.column("cast_text"),
        director = cursor.column("director"),
        genre = cursor.column("genre"),
        releaseYear = cursor.column("release_year"),
        duration = cursor.column("duration"),
        backdropUrl = cursor.column("backdrop_url"),
        trailerUrl = cursor.column("trailer_url"),
        addedAtEpochSeconds = cursor.longColumn("added_at_epoch_seconds"),
        updatedAtEpochSeconds = cursor.longColumn("updated_at_epoch_seconds"),
        metadataStatus = metadataStatusOrDefault(cursor.column("metadata_status")),
        categoryName = cursor.column("category_name"),
        streamUrl = cursor.column("stream_url"),
    )

    /**
     * Series rows carry no container extension or stream address, so those columns are not read.
     */
    internal fun toSeriesSummary(cursor: Cursor): SeriesSummary = SeriesSummary(
        seriesId = cursor.getInt(cursor.getColumnIndexOrThrow("item_id")),
        title = cursor.column("title") ?: "",
        categoryId = cursor.column("category_id"),
        posterUrl = cursor.column("poster_url"),
        rating = cursor.column("rating"),
        description = cursor.column("description"),
        cast = cursor.column("cast_text"),
        director = cursor.column("director"),
        genre = cursor.column("genre"),
        releaseYear = cursor.column("release_year"),
        duration = cursor.column("duration"),
        backdropUrl = cursor.column("backdrop_url"),
        trailerUrl = cursor.column("trailer_url"),
        addedAtEpochSeconds = cursor.longColumn("added_at_epoch_seconds"),
        updatedAtEpochSeconds = cursor.longColumn("updated_at_epoch_seconds"),
        metadataStatus = metadataStatusOrDefault(cursor.column("metadata_status")),
        categoryName = cursor.column("category_name"),
    )

    // Catalog writes

    override suspend fun writeMovies(sourceId: String, snapshot: MovieVodCacheSnapshot) =
        writeMoviesWithProgress(sourceId, snapshot) { }

    /**
     * The item's own category name wins over the name from the snapshot's category list.
     */
    override suspend fun writeMoviesWithProgress(
        sourceId: String,
        snapshot: MovieVodCacheSnapshot,
        onProgress: (VodWriteProgress) -> Unit,
    ) = writeCatalogSnapshot(
        sourceId,
        VodContentType.Movie,
        snapshot.categories,
        snapshot.itemsByCategory,
        snapshot.allowLargeCatalogShrink,
        onProgress,
        { item -> item.movieStreamId },
    ) { statement, categoryId, order, item, categoryName, metadata ->
        bindMovieItem(statement, sourceId, categoryId, order, item, item.categoryName ?: categoryName, metadata)
    }

    override suspend fun writeSeries(sourceId: String, snapshot: SeriesVodCacheSnapshot) =
        writeSeriesWithProgress(sourceId, snapshot) { }

    override suspend fun writeSeriesWithProgress(
        sourceId: String,
        snapshot: SeriesVodCacheSnapshot,
        onProgress: (VodWriteProgress) -> Unit,
    ) = writeCatalogSnapshot(
        sourceId,
        VodContentType.Series,
        snapshot.categories,
        snapshot.itemsByCategory,
        snapshot.allowLargeCatalogShrink,
        onProgress,
        { item -> item.seriesId },
    ) { statement, categoryId, order, item, categoryName, metadata ->
        bindSeriesItem(statement, sourceId, categoryId, order, item, item.categoryName ?: categoryName, metadata)
    }

    /**
     * Rewrites one catalog from a complete in-memory snapshot inside one transaction, under the
     * write mutex. Filter metadata from enrichment is read first and rebound to the new rows by
     * item id; the search index is rebuilt afterwards and the catalog state touched.
     */
    private suspend fun <T> writeCatalogSnapshot(
        cacheKey: String,
        contentType: VodContentType,
        categories: List<VodCategory>,
        itemsByCategory: Map<String, List<T>>,
        allowLargeCatalogShrink: Boolean,
        onProgress: (VodWriteProgress) -> Unit,
        itemId: (T) -> Int,
        bind: (SQLiteStatement, String, Int, T, String?, CachedFilterMetadata?) -> Unit,
    ) = writeMutex.withLock {
        withContext(Dispatchers.IO) {
            val database = helper.writableDatabase
            // Aggregate categories exist only for reading; their rows are never stored.
            val rows = itemsByCategory.filterKeys { !it.isVodAggregateCategoryId() }
            val total = rows.values.sumOf { it.size }
            // An empty provider answer must not wipe a filled catalog unless shrinking was allowed.
            if (total == 0 && countItems(database, "vod_items", cacheKey, contentType) > 0 && !allowLargeCatalogShrink) {
                Log.w(TAG, "VOD catalog write skipped empty snapshot type=${contentType.dbValue}")
                return@withContext
            }
            checkStorageCapacity()
            // Must run before deleteCatalogRows inside the transaction, or enrichment results
            // would be deleted with the old rows.
            val cached = cachedFilterMetadata(database, cacheKey, contentType)
            val names = categories.associate { it.id to it.name }
            var written = 0
            // The 0-of-total report goes out before any row is written.
            onProgress(VodWriteProgress(0, total))
            database.runTransaction {
                deleteCatalogRows(database, cacheKey, contentType)
                writeCategories(database, "vod_categories", cacheKey, contentType, categories)
                database.compileStatement(insertItemSql("vod_items")).use { statement ->
                    rows.forEach { (categoryId, items) ->
                        items.forEachIndexed { index, item ->
                            statement.clearBindings()
                            // provider_order is the item's index within its category list, and
                            // cached metadata is keyed by item id, so a movie in three categories
                            // gets the same cached genre in each row.
                            bind(statement, categoryId, index, item, names[categoryId], cached[itemId(item)])
                            statement.executeInsert()
                            written++
                        }
                    }
                }
            }
            // The index rebuild runs after the transaction and may be queued instead when work
            // state protects indexes.
            onProgress(VodWriteProgress(written, total, VodWriteStage.RebuildingIndexes))
            rebuildSearchIndex(database, cacheKey, contentType)
            // A null hash keeps the stored payload hash, since touchCatalog falls back to it.
            touchCatalog(database, cacheKey, contentType, null)
            onProgress(VodWriteProgress(written, total, VodWriteStage.Complete))
        }
    }

    override suspend fun replaceMoviesFromStream(
        cacheKey: String,
        providerCategories: List<VodCategory>,
        allowLargeCatalogShrink: Boolean,
        producer: suspend (String, suspend (List<MovieSummary>) -> Unit) -> VodStreamingImportSummary,
        onFirstCommittedBatch: suspend (List<MovieSummary>) -> Unit,
        onProgress: (VodWriteProgress) -> Unit,
    ): VodStreamingCatalogResult = withContext(
        Dispatchers.IO,
        SqliteVodCacheStoreReplaceMoviesFromStreamClosure2(
            this, cacheKey, providerCategories, allowLargeCatalogShrink, producer, onFirstCommittedBatch, onProgress,
        ),
    )

    override suspend fun replaceSeriesFromStream(
        cacheKey: String,
        providerCategories: List<VodCategory>,
        allowLargeCatalogShrink: Boolean,
        producer: suspend (String, suspend (List<SeriesSummary>) -> Unit) -> VodStreamingImportSummary,
        onFirstCommittedBatch: suspend (List<SeriesSummary>) -> Unit,
        onProgress: (VodWriteProgress) -> Unit,
    ): VodStreamingCatalogResult = withContext(
        Dispatchers.IO,
        SqliteVodCacheStoreReplaceSeriesFromStreamClosure2(
            this, cacheKey, providerCategories, allowLargeCatalogShrink, producer, onFirstCommittedBatch, onProgress,
        ),
    )

    /**
     * Streams a full provider catalog into the staging table in bounded chunks and swaps it in
     * only once the producer finished, so readers keep the previous catalog until then.
     */
    internal suspend fun <T> replaceCatalogFromStream(
        cacheKey: String,
        contentType: VodContentType,
        providerCategories: List<VodCategory>,
        allowLargeCatalogShrink: Boolean,
        producer: suspend (String, suspend (List<T>) -> Unit) -> VodStreamingImportSummary,
        onFirstCommittedBatch: suspend (List<T>) -> Unit,
        onProgress: (VodWriteProgress) -> Unit,
        itemId: (T) -> Int,
        sortTitle: (T) -> String,
        categoryId: (T) -> String?,
        bindItem: (SQLiteStatement, String, String, Int, T, CachedFilterMetadata?) -> Unit,
    ): VodStreamingCatalogResult = writeMutex.withLock {
        // Holds the write mutex for the whole stream, so no other catalog write runs until the
        // swap ends.
        val database = helper.writableDatabase
        checkStorageCapacity()
        // The callable in clearStaging runs before streaming starts, again when the current
        // catalog is kept, and after any failure.
        val clearStaging = SqliteVodCacheStoreReplaceCatalogFromStreamLockedClosure5(database, cacheKey, this, contentType)
        clearStaging()
        // The stored payload hash goes to the producer, whose summary may answer contentUnchanged;
        // that answer keeps the current catalog.
        val previousPayloadSha256 = readCatalogPayloadSha256(database, cacheKey, contentType).orEmpty()
        // Read before any live row is deleted, so enrichment results carry over into the new rows.
        val cached = cachedFilterMetadata(database, cacheKey, contentType)
        // Per-category counters give provider_order in arrival order across all batches: the first
        // item seen in a category gets 0, the next 1, even when batches interleave categories.
        val nextProviderOrder = HashMap<String, Int>()
        var staged = 0
        var firstBatchCommitted = false
        // One compiled statement serves the whole stream and is closed in finally.
        val insert = database.compileStatement(insertItemSql("vod_items_staging"))
        try {
            val summary = producer(previousPayloadSha256) { batch ->
                var index = 0
                // The chunk size is recomputed for each chunk, so playback starting mid-batch
                // shrinks the following chunks.
                while (index < batch.size) {
                    checkStorageCapacity()
                    val chunkSize = vodCatalogImportWriteChunkSize(workState(), SystemClock.elapsedRealtime())
                    val chunk = batch.subList(index, minOf(batch.size, index + chunkSize))
                    SqliteVodCacheStoreReplaceCatalogFromStreamLockedClosure13x1(database).invoke {
                        // Items with a blank category id or a blank sort title are dropped and not
                        // counted as staged.
                        chunk.forEach { item ->
                            val category = categoryId(item)?.trim()?.takeIf { it.isNotEmpty() && sortTitle(item).isNotBlank() }
                                ?: return@forEach
                            val order = nextProviderOrder.getOrDefault(category, 0)
                            nextProviderOrder[category] = order + 1
                            insert.clearBindings()
                            bindItem(insert, cacheKey, category, order, item, cached[itemId(item)])
                            insert.executeInsert()
                            staged++
                        }
                    }
                    index += chunk.size
                    // The total is reported as 0 because a streamed catalog's size is not known in
                    // advance.
                    onProgress(VodWriteProgress(staged, 0))
                    // The pause is scaled to this chunk's share of the chosen size and gives
                    // playback and input time between writes.
                    delay(vodCatalogImportChunkPauseMillis(workState(), SystemClock.elapsedRealtime(), chunkSize, chunk.size))
                }
                // Runs once, after the first non-empty batch has been written to staging.
                if (!firstBatchCommitted && batch.isNotEmpty()) {
                    firstBatchCommitted = true
                    onFirstCommittedBatch(batch)
                }
            }
            // Counts the live catalog, which readers still see unchanged at this point.
            val existing = countItems(database, "vod_items", cacheKey, contentType)
            // The current catalog is kept when the producer reports unchanged content, or when
            // nothing was staged while live rows exist and shrinking was not allowed. Example: an
            // empty answer for a 5,000-item catalog keeps all 5,000 items.
            if (summary.contentUnchanged || (staged == 0 && existing > 0 && !allowLargeCatalogShrink)) {
                Log.i(TAG, "VOD streamed catalog kept type=${contentType.dbValue} unchanged=${summary.contentUnchanged} staged=$staged")
                clearStaging()
                touchCatalog(database, cacheKey, contentType, null)
                return@withLock catalogResult(database, cacheKey, contentType)
            }
            onProgress(VodWriteProgress(staged, staged, VodWriteStage.ActivatingRows))
            // Provider categories come first; categories seen only in the stream are appended, and
            // then everything is narrowed to this content type.
            val providerIds = providerCategories.map { it.id }.toSet()
            val categories = (providerCategories + summary.observedCategories.filter { it.id !in providerIds })
                .filter { it.contentType == contentType }
            // Delete, categories and copy share one transaction, so readers see either the old
            // catalog or the new one.
            database.runTransaction {
                deleteCatalogRows(database, cacheKey, contentType)
                writeCategories(database, "vod_categories", cacheKey, contentType, categories)
                // Copies every staged row of this key and type; OR REPLACE settles rows that share
                // a primary key.
                database.execSQL(
                    "INSERT OR REPLACE INTO vod_items ($VOD_ITEM_COLUMNS) SELECT $VOD_ITEM_COLUMNS FROM vod_items_staging " +
                        "WHERE cache_key = ? AND content_type = ?",
                    arrayOf(cacheKey, contentType.dbValue),
                )
            }
            SqliteVodCacheStoreReplaceCatalogFromStreamLockedClosure15x2(database, cacheKey, this, contentType).invoke()
            onProgress(VodWriteProgress(staged, staged, VodWriteStage.RebuildingIndexes))
            rebuildSearchIndex(database, cacheKey, contentType)
            // The payload hash is stored only when it is well-formed; otherwise the previous hash
            // is kept.
            touchCatalog(database, cacheKey, contentType, summary.payloadSha256?.takeIf(::isVodCatalogSha256))
            onProgress(VodWriteProgress(staged, staged, VodWriteStage.Complete))
            catalogResult(database, cacheKey, contentType)
        } catch (error: Throwable) {
            // Cleanup failures are swallowed so the original error is the one rethrown;
            // cancellation takes this path too.
            runCatching { clearStaging() }
            throw error
        } finally {
            // Closed on success, on the kept-catalog return and on failure.
            insert.close()
        }
    }

    override suspend fun applyMovieDelta(
        sourceId: String,
        categories: List<VodCategory>,
        upserts: List<MovieVodDeltaItem>,
        updated: List<MovieVodDeltaItem>,
        removedStreamIds: List<Int>,
    ): VodCatalogDeltaApplyResult = withContext(
        Dispatchers.IO,
        SqliteVodCacheStoreApplyMovieDeltaClosure2(this, sourceId, categories, upserts, updated, removedStreamIds),
    )

    override suspend fun applySeriesDelta(
        sourceId: String,
        categories: List<VodCategory>,
        upserts: List<SeriesVodDeltaItem>,
        updated: List<SeriesVodDeltaItem>,
        removedStreamIds: List<Int>,
    ): VodCatalogDeltaApplyResult = withContext(Dispatchers.IO) {
        applyCatalogDelta(
            sourceId,
            VodContentType.Series,
            categories,
            upserts,
            updated,
            removedStreamIds,
            { item: SeriesVodDeltaItem -> item.summary.seriesId },
            { item: SeriesVodDeltaItem -> item.summary.categoryId },
            { item: SeriesVodDeltaItem -> item.summary.categoryName },
            { item: SeriesVodDeltaItem -> item.providerOrder },
        ) { statement, cacheKey, categoryId, providerOrder, item, categoryName ->
            bindSeriesItem(statement, cacheKey, categoryId, providerOrder, item.summary, categoryName)
        }
    }

    /**
     * Applies one in-memory delta under the write mutex: categories are merged without deleting,
     * listed ids are removed, and each changed item replaces all its rows with one row in its
     * current category, all in one transaction. The result reports the distinct item count
     * afterwards, changed.size and rows removed.
     */
    internal suspend fun <T> applyCatalogDelta(
        cacheKey: String,
        contentType: VodContentType,
        categories: List<VodCategory>,
        added: List<T>,
        updated: List<T>,
        removedIds: List<Int>,
        itemId: (T) -> Int,
        categoryId: (T) -> String?,
        categoryName: (T) -> String?,
        providerOrder: (T) -> Int,
        bindItem: (SQLiteStatement, String, String, Int, T, String) -> Any,
    ): VodCatalogDeltaApplyResult = writeMutex.withLock {
        val database = helper.writableDatabase
        checkStorageCapacity()
        val changed = LinkedHashMap<Int, T>(added.size + updated.size)
        added.forEach { changed[itemId(it)] = it }
        // An id in both lists keeps the updated version; the map keeps the position where the id
        // first appeared.
        updated.forEach { changed[itemId(it)] = it }
        val categoryNames = categories.associate { it.id to it.name }
        var removed = 0
        database.runTransaction {
            // With replace = false existing categories stay, and only categories of this content
            // type are upserted.
            writeCategories(
                database,
                "vod_categories",
                cacheKey,
                contentType,
                categories.filter { it.contentType == contentType },
                replace = false,
            )
            // removed counts deleted rows, so an item listed in two categories adds 2.
            removedIds.distinct().forEach { id -> removed += deleteItemRows(database, "vod_items", cacheKey, contentType, id) }
            // An item whose category id is blank is skipped before any delete, so its existing
            // rows stay as they were.
            database.compileStatement(insertItemSql("vod_items")).use { statement ->
                changed.forEach { (id, item) ->
                    val category = categoryId(item)?.trim()?.takeIf { it.isNotEmpty() } ?: return@forEach
                    // Deleting every row of the item first means a move to another category leaves
                    // no row in the old one.
                    deleteItemRows(database, "vod_items", cacheKey, contentType, id)
                    statement.clearBindings()
                    // A negative provider order becomes 0. The name comes from the item, else from
                    // the delta's category list, else "", which bindCatalogRow stores as NULL.
                    bindItem(
                        statement,
                        cacheKey,
                        category,
                        providerOrder(item).coerceAtLeast(0),
                        item,
                        categoryName(item) ?: categoryNames[category].orEmpty(),
                    )
                    statement.executeInsert()
                }
            }
        }
        // Runs after the transaction and may be queued instead when indexes are protected.
        rebuildSearchIndex(database, cacheKey, contentType)
        touchCatalog(database, cacheKey, contentType, null)
        VodCatalogDeltaApplyResult(countItems(database, "vod_items", cacheKey, contentType), changed.size, removed)
    }

    override suspend fun applyMovieDeltaFromStream(
        cacheKey: String,
        producer: suspend (suspend (VodCatalogDeltaBatch<MovieVodDeltaItem>) -> Unit) -> VodStreamingDeltaSummary,
        onProgress: (VodWriteProgress) -> Unit,
    ): VodStreamingDeltaResult = withContext(
        Dispatchers.IO,
        SqliteVodCacheStoreApplyMovieDeltaFromStreamClosure2(this, cacheKey, producer, onProgress),
    )

    override suspend fun applySeriesDeltaFromStream(
        cacheKey: String,
        producer: suspend (suspend (VodCatalogDeltaBatch<SeriesVodDeltaItem>) -> Unit) -> VodStreamingDeltaSummary,
        onProgress: (VodWriteProgress) -> Unit,
    ): VodStreamingDeltaResult = withContext(Dispatchers.IO) {
        applyCatalogDeltaFromStream(
            cacheKey = cacheKey,
            contentType = VodContentType.Series,
            producer = producer,
            onProgress = onProgress,
            itemId = { item: SeriesVodDeltaItem -> item.summary.seriesId },
            categoryId = { item: SeriesVodDeltaItem -> item.summary.categoryId },
            providerOrder = { item: SeriesVodDeltaItem -> item.providerOrder },
        ) { statement, key, categoryId, providerOrder, item ->
            bindSeriesItem(statement, key, categoryId, providerOrder, item.summary, item.summary.categoryName)
        }
    }

    /**
     * Collects every delta page in staging first and applies the pages to the live catalog in one
     * transaction, so a failed stream leaves the catalog as it was.
     */
    internal suspend fun <T : Any> applyCatalogDeltaFromStream(
        cacheKey: String,
        contentType: VodContentType,
        producer: suspend (suspend (VodCatalogDeltaBatch<T>) -> Unit) -> VodStreamingDeltaSummary,
        onProgress: (VodWriteProgress) -> Unit,
        itemId: (T) -> Int,
        categoryId: (T) -> String?,
        providerOrder: (T) -> Int,
        bindItem: (SQLiteStatement, String, String, Int, T) -> Unit,
    ): VodStreamingDeltaResult = writeMutex.withLock {
        val database = helper.writableDatabase
        SqliteVodCacheStoreApplyCatalogDeltaFromStreamClosure3x1(database, cacheKey, this, contentType).invoke()
        // The batch handler receives these statements by position: category upsert, removal
        // record, delete of an item's staged rows, and staged row upsert, so the list order must
        // not change.
        val statements = listOf(
            "INSERT OR REPLACE INTO vod_categories_staging (cache_key, content_type, category_id, name, sort_order) VALUES (?, ?, ?, ?, ?)",
            "INSERT INTO vod_removed_staging (cache_key, content_type, item_id) VALUES (?, ?, ?)",
            "DELETE FROM vod_items_staging WHERE cache_key = ? AND content_type = ? AND item_id = ?",
            "INSERT OR REPLACE INTO vod_items_staging ($VOD_ITEM_COLUMNS) VALUES (${List(VOD_ITEM_INSERT_COLUMNS) { "?" }.joinToString(", ")})",
        ).map(database::compileStatement)
        try {
            // Shared with the batch handler, starting at 0.
            val processed = AtomicReference<Int?>(0)
            val summary = producer(
                SqliteVodCacheStoreApplyCatalogDeltaFromStreamSummaryClosure3x1(
                    this, processed, onProgress, itemId, contentType, statements[0], cacheKey, statements[1],
                    categoryId, statements[2], statements[3], bindItem, providerOrder, database,
                ),
            )
            val args = arrayOf(cacheKey, contentType.dbValue)
            // Counts distinct staged item ids before the apply transaction; this is the changed
            // count in the result.
            val stagedItems = database.rawQuery(
                "SELECT COUNT(DISTINCT item_id) FROM vod_items_staging WHERE cache_key = ? AND content_type = ?",
                args,
            ).use { cursor -> if (cursor.moveToFirst()) cursor.getInt(0) else 0 }
            var removed = 0
            // Order matters: removed ids go first, then every row of a staged item, then staged
            // rows are copied in, so an id both removed and staged ends up present with only its
            // staged rows.
            database.runTransaction {
                // Counts deleted rows, not items.
                removed = database.delete(
                    "vod_items",
                    "cache_key = ? AND content_type = ? AND item_id IN " +
                        "(SELECT item_id FROM vod_removed_staging WHERE cache_key = ? AND content_type = ?)",
                    args + args,
                )
                // Clears the old category rows of each staged item, so an item moved to a new
                // category does not stay in the old one.
                database.delete(
                    "vod_items",
                    "cache_key = ? AND content_type = ? AND item_id IN " +
                        "(SELECT item_id FROM vod_items_staging WHERE cache_key = ? AND content_type = ?)",
                    args + args,
                )
                database.execSQL(
                    "INSERT OR REPLACE INTO vod_items ($VOD_ITEM_COLUMNS) SELECT $VOD_ITEM_COLUMNS FROM vod_items_staging " +
                        "WHERE cache_key = ? AND content_type = ?",
                    args,
                )
                // Staged categories are upserted; no existing category is deleted.
                database.execSQL(
                    "INSERT OR REPLACE INTO vod_categories (cache_key, content_type, category_id, name, sort_order) " +
                        "SELECT cache_key, content_type, category_id, name, sort_order FROM vod_categories_staging " +
                        "WHERE cache_key = ? AND content_type = ?",
                    args,
                )
            }
            SqliteVodCacheStoreApplyCatalogDeltaFromStreamClosure3x3x1(database, cacheKey, this, contentType).invoke()
            rebuildSearchIndex(database, cacheKey, contentType)
            touchCatalog(database, cacheKey, contentType, null)
            VodStreamingDeltaResult(
                VodCatalogDeltaApplyResult(countItems(database, "vod_items", cacheKey, contentType), stagedItems, removed),
                summary,
            )
        } catch (error: Throwable) {
            // A failure before the apply transaction leaves the live catalog as it was; staging
            // rows are cleared as far as possible and the original error is rethrown.
            runCatching { clearStagingRows(database, cacheKey, this, contentType) }
            throw error
        } finally {
            // Every compiled statement is closed whatever the outcome.
            statements.forEach { it.close() }
        }
    }

    override suspend fun writeSyncCursor(sourceId: String, type: VodContentType, state: VodSyncCursorState) {
        withContext(Dispatchers.IO) {
            // One cursor row per catalog; a new state replaces the old one.
            helper.writableDatabase.execSQL(
                "INSERT OR REPLACE INTO vod_sync_cursor (cache_key, content_type, refreshed_at_epoch_seconds, total_item_count) " +
                    "VALUES (?, ?, ?, ?)",
                arrayOf(sourceId, type.dbValue, state.refreshedAtEpochSeconds, state.totalItemCount),
            )
        }
    }

    override suspend fun repairCategoryNames(sourceId: String, type: VodContentType, categories: List<VodCategory>) {
        withContext(Dispatchers.IO) {
            val database = helper.writableDatabase
            database.runTransaction {
                // Blank names are skipped; the category row and the name copy on its items change
                // in the same transaction.
                categories.filter { it.name.isNotBlank() }.forEach { category ->
                    database.execSQL(
                        "UPDATE vod_categories SET name = ? WHERE cache_key = ? AND content_type = ? AND category_id = ?",
                        arrayOf(category.name, sourceId, type.dbValue, category.id),
                    )
                    database.execSQL(
                        "UPDATE vod_items SET category_name = ? WHERE cache_key = ? AND content_type = ? AND category_id = ?",
                        arrayOf(category.name, sourceId, type.dbValue, category.id),
                    )
                }
            }
        }
    }

    override suspend fun clearMetadataEnrichmentStates(sourceId: String, type: VodContentType, streamIds: List<Int>) {
        withContext(Dispatchers.IO) {
            // The whole transaction is the retried unit, so a locked attempt rolls back and the
            // next one starts again from the first id.
            retryVodSqliteLockedWrite {
                val database = helper.writableDatabase
                database.runTransaction {
                    streamIds.distinct().forEach { id ->
                        database.delete(
                            "vod_metadata_enrichment_state",
                            "cache_key = ? AND content_type = ? AND item_id = ?",
                            arrayOf(sourceId, type.dbValue, id.toString()),
                        )
                    }
                }
            }
        }
    }

    override suspend fun writeMetadataEnrichmentStates(sourceId: String, states: List<VodMetadataEnrichmentStateUpdate>) {
        // An empty list returns before switching threads or opening the database.
        if (states.isEmpty()) return
        withContext(Dispatchers.IO) {
            retryVodSqliteLockedWrite {
                val database = helper.writableDatabase
                database.runTransaction {
                    database.compileStatement(VOD_ENRICHMENT_STATE_WRITE_SQL).use { statement ->
                        states.forEach { state ->
                            statement.clearBindings()
                            // Bind positions follow the placeholder order in
                            // VOD_ENRICHMENT_STATE_WRITE_SQL; OR REPLACE keeps one state row per
                            // item.
                            statement.bindString(1, sourceId)
                            statement.bindString(2, state.contentType.dbValue)
                            statement.bindLong(3, state.itemId.toLong())
                            statement.bindLong(4, state.nextAttemptAtEpochMillis)
                            statement.bindLong(5, state.attemptCount.toLong())
                            statement.bindString(6, state.lastStatus)
                            statement.executeInsert()
                        }
                    }
                }
            }
        }
    }

    // Details and metadata

    override suspend fun writeMovieDetail(sourceId: String, detail: MovieDetail) =
        writeMovieDetails(sourceId, listOf(detail)) { }

    override suspend fun writeMovieDetails(sourceId: String, details: List<MovieDetail>, onProgress: (message: String) -> Unit) {
        // Each detail is stored as JSON under its stream id, replacing an earlier payload of the
        // same item.
        writeDetailPayloads(sourceId, VodContentType.Movie, details.map { it.movieStreamId to it.toCacheJson() }, onProgress)
    }

    override suspend fun writeSeriesDetail(sourceId: String, detail: SeriesDetail) =
        writeSeriesDetails(sourceId, listOf(detail)) { }

    override suspend fun writeSeriesDetails(sourceId: String, details: List<SeriesDetail>, onProgress: (message: String) -> Unit) {
        writeDetailPayloads(sourceId, VodContentType.Series, details.map { it.seriesId to it.toCacheJson() }, onProgress)
    }

    private suspend fun writeDetailPayloads(
        cacheKey: String,
        contentType: VodContentType,
        payloads: List<Pair<Int, String>>,
        onProgress: (String) -> Unit,
    ) {
        // Writes details in transactions of 250 with one timestamp for all, reporting after each
        // chunk. Example: 600 details report "250 of 600", "500 of 600", then "600 of 600".
        if (payloads.isEmpty()) return
        withContext(Dispatchers.IO) {
            checkStorageCapacity()
            val database = helper.writableDatabase
            val now = System.currentTimeMillis()
            payloads.chunked(VOD_CATALOG_ACTIVE_WRITE_CHUNK_SIZE).forEachIndexed { chunkIndex, chunk ->
                database.runTransaction {
                    chunk.forEach { (itemId, payload) ->
                        database.execSQL(
                            "INSERT OR REPLACE INTO vod_details (cache_key, content_type, item_id, payload, cached_at_epoch_millis) " +
                                "VALUES (?, ?, ?, ?, ?)",
                            arrayOf(cacheKey, contentType.dbValue, itemId, payload, now),
                        )
                    }
                }
                // minOf caps the last report at the real total.
                val saved = minOf(payloads.size, (chunkIndex + 1) * VOD_CATALOG_ACTIVE_WRITE_CHUNK_SIZE)
                onProgress("$saved of ${payloads.size} details saved")
            }
        }
    }

    override suspend fun updateMovieCatalogMetadata(sourceId: String, detail: MovieDetail, sourceLabel: String?) {
        updateCatalogMetadata(sourceId, VodContentType.Movie, detail.movieStreamId, detail, sourceLabel)
    }

    override suspend fun updateSeriesCatalogMetadata(sourceId: String, detail: SeriesDetail, sourceLabel: String?) {
        updateCatalogMetadata(sourceId, VodContentType.Series, detail.seriesId, detail, sourceLabel)
    }

    /** Fills the catalog rows of one item with the metadata a detail lookup found. */
    private suspend fun updateCatalogMetadata(
        cacheKey: String,
        contentType: VodContentType,
        itemId: Int,
        detail: VodCatalogItem,
        sourceLabel: String?,
    ) = withContext(Dispatchers.IO) {
        // Changes every category row of the item. COALESCE keeps a stored value when the detail
        // has none, and normalizedVodMetadataText turns blank text into null first, so blanks
        // never erase data; the status and cached-at stamp are always overwritten.
        val updated = helper.writableDatabase.compileStatement(
            """
            UPDATE vod_items SET
                poster_url = COALESCE(?, poster_url), rating = COALESCE(?, rating),
                description = COALESCE(?, description), cast_text = COALESCE(?, cast_text),
                director = COALESCE(?, director), genre = COALESCE(?, genre),
                release_year = COALESCE(?, release_year), duration = COALESCE(?, duration),
                backdrop_url = COALESCE(?, backdrop_url), trailer_url = COALESCE(?, trailer_url),
                metadata_status = ?, release_sort_epoch_seconds = COALESCE(?, release_sort_epoch_seconds),
                rating_sort = COALESCE(?, rating_sort), runtime_sort = COALESCE(?, runtime_sort),
                metadata_cached_at_epoch_millis = ?
            WHERE cache_key = ? AND content_type = ? AND item_id = ?
            """.trimIndent(),
        ).use { statement ->
            listOf(
                detail.posterUrl, detail.rating, detail.description, detail.cast, detail.director, detail.genre,
                detail.releaseYear, detail.duration, detail.backdropUrl, detail.trailerUrl,
            ).forEachIndexed { index, value -> statement.bindNullableString(index + 1, normalizedVodMetadataText(value)) }
            // Positions 1 to 10 followed the list order above, which mirrors the SET clause; these
            // positions continue that order.
            statement.bindString(11, detail.metadataStatus.name)
            statement.bindNullableLong(12, bestVodReleaseSortEpochSeconds(detail.releaseYear))
            // A rating without a number binds NULL, and COALESCE then keeps the stored sort value.
            vodSqlRatingSortValue(detail.rating)?.let { statement.bindDouble(13, it) } ?: statement.bindNull(13)
            statement.bindNullableLong(14, vodSqlRuntimeSortValue(detail.duration))
            statement.bindLong(15, System.currentTimeMillis())
            statement.bindString(16, cacheKey)
            statement.bindString(17, contentType.dbValue)
            statement.bindLong(18, itemId.toLong())
            // Returns the number of rows changed, which only the log below uses.
            statement.executeUpdateDelete()
        }
        Log.d(TAG, "VOD catalog metadata updated type=${contentType.dbValue} item=$itemId rows=$updated source=${sourceLabel ?: "detail"}")
    }

    override suspend fun writeReleaseDateUpdates(sourceId: String, updates: List<VodReleaseDateUpdate>) {
        withContext(Dispatchers.IO) {
            val database = helper.writableDatabase
            database.runTransaction {
                // Blank labels are skipped. A label fills an empty value or upgrades a year to a
                // full date. Example: stored "2019" with "2019-05-03" is replaced; stored
                // "2019-05-03" with "2020" stays. The label is bound twice because the GLOB test
                // needs it again.
                updates.forEach { update ->
                    val label = normalizedVodMetadataText(update.releaseYear) ?: return@forEach
                    // A stored full date is never replaced by a year alone.
                    database.execSQL(
                        """
                        UPDATE vod_items SET release_year = ?, release_sort_epoch_seconds = ?,
                            metadata_cached_at_epoch_millis = ?
                        WHERE cache_key = ? AND content_type = ? AND item_id = ?
                            AND (release_year IS NULL OR release_year = ''
                                OR (? GLOB '[0-9][0-9][0-9][0-9]-[0-9][0-9]-[0-9][0-9]'
                                    AND release_year NOT GLOB '[0-9][0-9][0-9][0-9]-[0-9][0-9]-[0-9][0-9]'))
                        """.trimIndent(),
                        arrayOf(
                            label,
                            bestVodReleaseSortEpochSeconds(label),
                            update.checkedAtEpochMillis,
                            sourceId,
                            update.contentType.dbValue,
                            update.itemId,
                            label,
                        ),
                    )
                }
            }
        }
    }

    override suspend fun writeMovieFilterMetadataUpdates(sourceId: String, updates: List<VodMovieFilterMetadataUpdate>) {
        if (updates.isEmpty()) return
        withContext(Dispatchers.IO) {
            val database = helper.writableDatabase
            val now = System.currentTimeMillis()
            database.runTransaction {
                updates.forEach { update ->
                    val releaseYear = normalizedVodMetadataText(update.releaseYear)
                    // Fills gaps only: NULLIF turns an empty stored value into NULL, so the new
                    // value lands only where nothing was stored, and the release sort value only
                    // where it is NULL. Every matched row gets the cached-at stamp, so
                    // cachedFilterMetadata carries these values into later imports.
                    database.execSQL(
                        """
                        UPDATE vod_items SET genre = COALESCE(NULLIF(genre, ''), ?),
                            release_year = COALESCE(NULLIF(release_year, ''), ?),
                            release_sort_epoch_seconds = COALESCE(release_sort_epoch_seconds, ?),
                            metadata_cached_at_epoch_millis = ?
                        WHERE cache_key = ? AND content_type = ? AND item_id = ?
                        """.trimIndent(),
                        arrayOf(
                            normalizedVodMetadataText(update.genre),
                            releaseYear,
                            bestVodReleaseSortEpochSeconds(releaseYear),
                            now,
                            sourceId,
                            VodContentType.Movie.dbValue,
                            update.movieStreamId,
                        ),
                    )
                }
            }
        }
    }

    override suspend fun clearMovieDetailsForSource(sourceId: String) = clearDetails(sourceId, VodContentType.Movie)

    override suspend fun clearSeriesDetailsForSource(sourceId: String) = clearDetails(sourceId, VodContentType.Series)

    override suspend fun clearDetailMetadataForSource(sourceId: String) = clearDetails(sourceId, null)

    override suspend fun clearAllDetailMetadata() {
        withContext(Dispatchers.IO) { helper.writableDatabase.delete("vod_details", null, null) }
    }

    private suspend fun clearDetails(cacheKey: String, contentType: VodContentType?) {
        withContext(Dispatchers.IO) {
            // A null content type clears the details of every type for this key.
            if (contentType == null) {
                helper.writableDatabase.delete("vod_details", "cache_key = ?", arrayOf(cacheKey))
            } else {
                helper.writableDatabase.delete("vod_details", "cache_key = ? AND content_type = ?", arrayOf(cacheKey, contentType.dbValue))
            }
        }
    }

    override suspend fun clearCatalogCache(sourceId: String) {
        writeMutex.withLock {
            // Removes the key from every catalog table; holding the mutex keeps an import from
            // writing the key at the same time.
            withContext(Dispatchers.IO) { deleteCatalogKeys(helper.writableDatabase, "cache_key = ?", arrayOf(sourceId)) }
        }
    }

    override suspend fun clearAllExcept(activeSourceId: String?) {
        writeMutex.withLock {
            withContext(Dispatchers.IO) {
                // A null active key clears every key; otherwise every key but the active one.
                if (activeSourceId == null) {
                    deleteCatalogKeys(helper.writableDatabase, null, null)
                } else {
                    deleteCatalogKeys(helper.writableDatabase, "cache_key != ?", arrayOf(activeSourceId))
                }
            }
        }
    }

    private fun deleteCatalogKeys(database: SQLiteDatabase, where: String?, args: Array<String>?) {
        database.runTransaction {
            // All tables are cleared in one transaction; a null where clause deletes every row of
            // a table.
            CATALOG_TABLES.forEach { table -> database.delete(table, where, args) }
        }
    }

    /** Drops the catalogs of playlists that are gone once they went unused for a day. */
    suspend fun cleanUpUnusedStorage() {
        // Runs under the write mutex, so no import recreates a catalog while it is being
        // reclaimed.
        writeMutex.withLock {
            withContext(Dispatchers.IO) {
                val database = helper.writableDatabase
                // The volatile set is read once so the whole pass decides against one set.
                val keys = configuredCatalogKeys
                // The latest access over both content types of each key; a key without a recorded
                // access maps to null.
                val lastAccessByKey = database.rawQuery(
                    "SELECT cache_key, MAX(last_access_epoch_millis) FROM vod_catalog_state GROUP BY cache_key",
                    null,
                ).use { cursor ->
                    buildMap { while (cursor.moveToNext()) put(cursor.getString(0), cursor.getLongOrNull(1)) }
                }
                val now = System.currentTimeMillis()
                // The decision is left to canReclaimUnusedVodCatalog, given the configured keys,
                // the last access and the current time.
                lastAccessByKey.forEach { (cacheKey, lastAccess) ->
                    if (canReclaimUnusedVodCatalog(cacheKey, keys, lastAccess, now)) {
                        deleteCatalogKeys(database, "cache_key = ?", arrayOf(cacheKey))
                        // The log line leaves out the cache key.
                        Log.i(TAG, "Unused VOD catalog reclaimed")
                    }
                }
            }
        }
    }

    // Search index and maintenance

    private suspend fun rebuildSearchIndex(database: SQLiteDatabase, cacheKey: String, contentType: VodContentType) {
        // Without FTS5 there is no index to rebuild; searches then scan search_key in the item
        // rows.
        if (!helper.fullTextSearch) return
        // While playback or input needs the device, the rebuild waits in the maintenance queue.
        if (workState()?.protectCatalogIndexes() == true) {
            // The queue holds each catalog once however often rebuilds were deferred.
            synchronized(pendingSearchIndexes) { pendingSearchIndexes += cacheKey to contentType }
            scheduleCatalogMaintenance()
            return
        }
        // Callers already hold the write mutex, so the rebuild runs inside their write.
        rebuildSearchIndexNow(database, cacheKey, contentType)
    }

    private suspend fun rebuildSearchIndexNow(database: SQLiteDatabase, cacheKey: String, contentType: VodContentType) {
        SqliteVodCacheStoreRebuildCatalogSearchIndexInBatchesClosure2(database, cacheKey, this, contentType).invoke()
        database.runTransaction {
            // One search row per item, carrying its smallest search_key, inserted in one
            // transaction.
            database.execSQL(
                "INSERT INTO vod_search (search_key, cache_key, content_type, item_id) " +
                    "SELECT MIN(search_key), cache_key, content_type, item_id FROM vod_items " +
                    "WHERE cache_key = ? AND content_type = ? GROUP BY item_id",
                arrayOf(cacheKey, contentType.dbValue),
            )
        }
    }

    /** Rebuilds the full-text index of one catalog type from its stored rows. */
    override suspend fun rebuildCatalogSearchIndex(sourceId: String, type: VodContentType) {
        writeMutex.withLock {
            // Runs at once under the write mutex, whatever the work state says.
            withContext(Dispatchers.IO) { rebuildSearchIndexNow(helper.writableDatabase, sourceId, type) }
        }
    }

    fun hasPendingCatalogMaintenance(): Boolean = synchronized(pendingSearchIndexes) { pendingSearchIndexes.isNotEmpty() }

    /** Rebuilds one deferred search index; false when nothing was waiting. */
    suspend fun runNextCatalogMaintenanceUnit(): Boolean {
        // The entry is taken off the queue under the lock but rebuilt outside it, so scheduling is
        // not blocked during the rebuild.
        val next = synchronized(pendingSearchIndexes) {
            pendingSearchIndexes.firstOrNull()?.also { pendingSearchIndexes.remove(it) }
        } ?: return false
        writeMutex.withLock {
            rebuildSearchIndexNow(helper.writableDatabase, next.first, next.second)
        }
        return true
    }

    fun scheduleCatalogMaintenance() {
        synchronized(pendingSearchIndexes) {
            // A running loop already drains the queue, so a second one is not launched.
            if (maintenanceJob?.isActive == true) return
            maintenanceJob = maintenanceScope.launch {
                val hasPending = SqliteVodCacheStoreScheduleCatalogMaintenanceClosure1x2x1(this@SqliteVodCacheStore)
                val runUnit = SqliteVodCacheStoreScheduleCatalogMaintenanceRanClosure1x1(this@SqliteVodCacheStore)
                while (hasPending()) {
                    // While indexes are protected, the loop waits and checks again without taking
                    // an entry, so queued catalogs keep their place.
                    if (workState()?.protectCatalogIndexes() == true) {
                        delay(VOD_CATALOG_PLAYBACK_IDLE_POLL_MILLIS)
                        continue
                    }
                    // Stops when no entry was taken.
                    if (!runUnit()) break
                }
                SqliteVodCacheStoreScheduleCatalogMaintenanceClosure1x1(this@SqliteVodCacheStore).invoke()
            }
        }
    }

    // Row binding

    fun bindMovieItem(
        statement: SQLiteStatement,
        cacheKey: String,
        categoryId: String,
        providerOrder: Int,
        item: MovieSummary,
        categoryName: String?,
        metadata: CachedFilterMetadata? = null,
        indexable: Boolean = true,
        preferCachedMetadata: Boolean = false,
    ) = bindCatalogRow(
        statement, cacheKey, VodContentType.Movie, categoryId, providerOrder, item.movieStreamId, item, categoryName,
        item.containerExtension, item.streamUrl, metadata, indexable, preferCachedMetadata,
    )

    /**
     * Series rows bind no container extension or stream address, so their quality rank comes from
     * the title alone.
     */
    fun bindSeriesItem(
        statement: SQLiteStatement,
        cacheKey: String,
        categoryId: String,
        providerOrder: Int,
        item: SeriesSummary,
        categoryName: String?,
        metadata: CachedFilterMetadata? = null,
        indexable: Boolean = true,
        preferCachedMetadata: Boolean = false,
    ) = bindCatalogRow(
        statement, cacheKey, VodContentType.Series, categoryId, providerOrder, item.seriesId, item, categoryName,
        null, null, metadata, indexable, preferCachedMetadata,
    )

    /**
     * Binds all 29 columns in the order of VOD_ITEM_COLUMNS. By default the provider's genre and
     * release label win and cached enrichment fills the gaps; preferCachedMetadata reverses that.
     * Example: a provider genre of null with cached "Drama" binds "Drama".
     */
    private fun bindCatalogRow(
        statement: SQLiteStatement,
        cacheKey: String,
        contentType: VodContentType,
        categoryId: String,
        providerOrder: Int,
        itemId: Int,
        item: VodCatalogItem,
        categoryName: String?,
        containerExtension: String?,
        streamUrl: String?,
        metadata: CachedFilterMetadata?,
        indexable: Boolean,
        preferCachedMetadata: Boolean,
    ) {
        val providerGenre = normalizedVodMetadataText(item.genre)
        val providerYear = normalizedVodMetadataText(item.releaseYear)
        // Parsed as (cached ?: provider) when preferring the cache, otherwise (provider ?:
        // cached).
        val genre = if (preferCachedMetadata) metadata?.genre ?: providerGenre else providerGenre ?: metadata?.genre
        val releaseYear = if (preferCachedMetadata) metadata?.releaseYear ?: providerYear else providerYear ?: metadata?.releaseYear
        statement.bindString(1, cacheKey)
        statement.bindString(2, contentType.dbValue)
        statement.bindString(3, categoryId)
        statement.bindLong(4, itemId.toLong())
        statement.bindLong(5, providerOrder.toLong())
        statement.bindString(6, item.title)
        // title_key feeds the title sorts and the title index.
        statement.bindString(7, vodSqlSortTitle(item.title))
        // Rows that are not indexable carry only the marker until the search index is rebuilt.
        statement.bindString(8, if (indexable) deferredVodSearchKey(item.title) else VOD_DEFERRED_SEARCH_MARKER)
        // Blank category names are stored as NULL.
        statement.bindNullableString(9, normalizedVodMetadataText(categoryName))
        statement.bindNullableString(10, item.posterUrl)
        statement.bindNullableString(11, containerExtension)
        statement.bindNullableString(12, item.rating)
        statement.bindNullableString(13, item.description)
        statement.bindNullableString(14, item.cast)
        statement.bindNullableString(15, item.director)
        statement.bindNullableString(16, genre)
        statement.bindNullableString(17, releaseYear)
        statement.bindNullableString(18, item.duration)
        statement.bindNullableString(19, item.backdropUrl)
        statement.bindNullableString(20, item.trailerUrl)
        statement.bindString(21, item.metadataStatus.name)
        statement.bindNullableString(22, streamUrl)
        statement.bindNullableLong(23, item.addedAtEpochSeconds)
        statement.bindNullableLong(24, item.updatedAtEpochSeconds)
        // Derived from the chosen label, so a cached label also feeds release sorting and the
        // decade filter.
        statement.bindNullableLong(25, bestVodReleaseSortEpochSeconds(releaseYear))
        vodSqlRatingSortValue(item.rating)?.let { statement.bindDouble(26, it) } ?: statement.bindNull(26)
        statement.bindNullableLong(27, vodSqlRuntimeSortValue(item.duration))
        // Quality comes from the title and extension together.
        statement.bindNullableLong(28, vodSqlQualityRank(item.title, containerExtension))
        // Cached metadata keeps its stamp; otherwise now is stored only when genre and label are
        // both known, and NULL keeps the row out of cachedFilterMetadata, which reads only stamped
        // rows.
        statement.bindNullableLong(29, metadata?.cachedAtEpochMillis ?: if (genre != null && releaseYear != null) System.currentTimeMillis() else null)
    }

    // Helpers

    private fun workState(): AppWorkState? = workCoordinator?.snapshot()

    /**
     * OR REPLACE means the same item twice in one category keeps the later row.
     */
    private fun insertItemSql(table: String): String =
        "INSERT OR REPLACE INTO $table ($VOD_ITEM_COLUMNS) VALUES (${List(VOD_ITEM_INSERT_COLUMNS) { "?" }.joinToString(", ")})"

    /**
     * Ordered by sort_order, then name for equal orders.
     */
    private fun queryCategories(database: SQLiteDatabase, table: String, cacheKey: String, type: VodContentType): List<VodCategory> =
        database.rawQuery(
            "SELECT category_id, name, sort_order FROM $table WHERE cache_key = ? AND content_type = ? ORDER BY sort_order, name",
            arrayOf(cacheKey, type.dbValue),
        ).use { cursor ->
            buildList {
                while (cursor.moveToNext()) add(VodCategory(cursor.getString(0), cursor.getString(1), cursor.getInt(2), type))
            }
        }

    private fun queryCategoryCounts(database: SQLiteDatabase, cacheKey: String, type: VodContentType): Map<String, Int> =
        database.rawQuery(
            "SELECT category_id, COUNT(*) FROM vod_items WHERE cache_key = ? AND content_type = ? GROUP BY category_id",
            arrayOf(cacheKey, type.dbValue),
        ).use { cursor -> buildMap { while (cursor.moveToNext()) put(cursor.getString(0), cursor.getInt(1)) } }

    /**
     * Counts distinct item ids rather than rows.
     */
    private fun countItems(database: SQLiteDatabase, table: String, cacheKey: String, type: VodContentType): Int =
        database.rawQuery(
            "SELECT COUNT(DISTINCT item_id) FROM $table WHERE cache_key = ? AND content_type = ?",
            arrayOf(cacheKey, type.dbValue),
        ).use { cursor -> if (cursor.moveToFirst()) cursor.getInt(0) else 0 }

    /**
     * Reads the committed categories, per-category row counts and distinct item count to report
     * the catalog after an import.
     */
    private fun catalogResult(database: SQLiteDatabase, cacheKey: String, type: VodContentType) = VodStreamingCatalogResult(
        categories = queryCategories(database, "vod_categories", cacheKey, type),
        itemCountsByCategory = queryCategoryCounts(database, cacheKey, type),
        itemCount = countItems(database, "vod_items", cacheKey, type),
    )

    private fun writeCategories(
        database: SQLiteDatabase,
        table: String,
        cacheKey: String,
        type: VodContentType,
        categories: List<VodCategory>,
        replace: Boolean = true,
    ) {
        // Replacing deletes every category of this key and type first; merging keeps the existing
        // ones.
        if (replace) database.delete(table, "cache_key = ? AND content_type = ?", arrayOf(cacheKey, type.dbValue))
        // Aggregate ids are never stored, and the first occurrence of a duplicate id wins.
        categories.filterNot { it.id.isVodAggregateCategoryId() }.distinctBy { it.id }.forEach { category ->
            database.execSQL(
                "INSERT OR REPLACE INTO $table (cache_key, content_type, category_id, name, sort_order) VALUES (?, ?, ?, ?, ?)",
                arrayOf(cacheKey, type.dbValue, category.id, category.name, category.sortOrder),
            )
        }
    }

    /**
     * Deletes item rows only; categories are rewritten separately through writeCategories.
     */
    private fun deleteCatalogRows(database: SQLiteDatabase, cacheKey: String, type: VodContentType) {
        database.delete("vod_items", "cache_key = ? AND content_type = ?", arrayOf(cacheKey, type.dbValue))
    }

    /**
     * Returns the number of rows deleted across all categories of the item.
     */
    private fun deleteItemRows(database: SQLiteDatabase, table: String, cacheKey: String, type: VodContentType, itemId: Int): Int =
        database.delete(table, "cache_key = ? AND content_type = ? AND item_id = ?", arrayOf(cacheKey, type.dbValue, itemId.toString()))

    /**
     * Only rows with a cached-at stamp count. MAX over text picks the greatest string across
     * category rows, so with "Drama" and "Action" stored, "Drama" wins.
     */
    private fun cachedFilterMetadata(database: SQLiteDatabase, cacheKey: String, type: VodContentType): Map<Int, CachedFilterMetadata> =
        database.rawQuery(
            "SELECT item_id, MAX(genre), MAX(release_year), MAX(metadata_cached_at_epoch_millis) FROM vod_items " +
                "WHERE cache_key = ? AND content_type = ? AND metadata_cached_at_epoch_millis IS NOT NULL GROUP BY item_id",
            arrayOf(cacheKey, type.dbValue),
        ).use { cursor ->
            buildMap {
                while (cursor.moveToNext()) {
                    put(cursor.getInt(0), CachedFilterMetadata(cursor.getStringOrNull(1), cursor.getStringOrNull(2), cursor.getLong(3)))
                }
            }
        }

    private fun readCatalogPayloadSha256(database: SQLiteDatabase, cacheKey: String, type: VodContentType): String? =
        database.rawQuery(
            "SELECT payload_sha256 FROM vod_catalog_state WHERE cache_key = ? AND content_type = ?",
            arrayOf(cacheKey, type.dbValue),
        ).use { cursor -> if (cursor.moveToFirst()) cursor.getStringOrNull(0) else null }

    /** Records the last use of a catalog and, after a full import, the hash of its payload. */
    private fun touchCatalog(database: SQLiteDatabase, cacheKey: String, type: VodContentType, payloadSha256: String?) {
        // The sub-select reads the stored hash before the row is replaced, so a null hash keeps
        // it; the last-access time is always set to now.
        database.execSQL(
            "INSERT OR REPLACE INTO vod_catalog_state (cache_key, content_type, payload_sha256, last_access_epoch_millis) " +
                "VALUES (?, ?, COALESCE(?, (SELECT payload_sha256 FROM vod_catalog_state WHERE cache_key = ? AND content_type = ?)), ?)",
            arrayOf(cacheKey, type.dbValue, payloadSha256, cacheKey, type.dbValue, System.currentTimeMillis()),
        )
    }

    private fun readDetailPayloads(cacheKey: String, type: VodContentType, itemId: Int?): List<String> {
        // Without an item id every payload of the type is read; listOfNotNull keeps the arguments
        // in step with the placeholders.
        val where = "cache_key = ? AND content_type = ?" + if (itemId != null) " AND item_id = ?" else ""
        val args = listOfNotNull(cacheKey, type.dbValue, itemId?.toString()).toTypedArray()
        return helper.readableDatabase.rawQuery("SELECT payload FROM vod_details WHERE $where", args).use { cursor ->
            buildList { while (cursor.moveToNext()) add(cursor.getString(0)) }
        }
    }

    /**
     * Opens the catalog database and creates its schema on first use.
     */
    internal class VodCatalogDatabaseHelper(context: Context) :
        SQLiteOpenHelper(context, DATABASE_NAME, null, DATABASE_VERSION) {
        init {
            // Write-ahead logging lets readers go on while a write transaction is open.
            setWriteAheadLoggingEnabled(true)
        }

        /** True when vod_search is an FTS5 table; otherwise searches scan the search keys. */
        @Volatile
        var fullTextSearch = false
            /**
             * Set only in onOpen, from the stored schema.
             */
            private set

        /**
         * The staging tables share the live schema so rows can be copied with one INSERT ...
         * SELECT over the same column list.
         */
        override fun onCreate(db: SQLiteDatabase) {
            // The primary key allows one row per item per category, so one title can appear in
            // several categories.
            listOf("vod_items", "vod_items_staging").forEach { table ->
                db.execSQL(
                    """
                    CREATE TABLE $table (
                        cache_key TEXT NOT NULL, content_type TEXT NOT NULL, category_id TEXT NOT NULL,
                        item_id INTEGER NOT NULL, provider_order INTEGER NOT NULL, title TEXT NOT NULL,
                        title_key TEXT NOT NULL, search_key TEXT NOT NULL, category_name TEXT, poster_url TEXT,
                        container_extension TEXT, rating TEXT, description TEXT, cast_text TEXT, director TEXT,
                        genre TEXT, release_year TEXT, duration TEXT, backdrop_url TEXT, trailer_url TEXT,
                        metadata_status TEXT NOT NULL, stream_url TEXT, added_at_epoch_seconds INTEGER,
                        updated_at_epoch_seconds INTEGER, release_sort_epoch_seconds INTEGER, rating_sort REAL,
                        runtime_sort INTEGER, quality_rank INTEGER, metadata_cached_at_epoch_millis INTEGER,
                        PRIMARY KEY (cache_key, content_type, category_id, item_id)
                    )
                    """.trimIndent(),
                )
            }
            listOf("vod_categories", "vod_categories_staging").forEach { table ->
                db.execSQL(
                    "CREATE TABLE $table (cache_key TEXT NOT NULL, content_type TEXT NOT NULL, category_id TEXT NOT NULL, " +
                        "name TEXT NOT NULL, sort_order INTEGER NOT NULL, PRIMARY KEY (cache_key, content_type, category_id))",
                )
            }
            // No primary key, so duplicate removals are allowed; they are only read through an IN
            // subquery.
            db.execSQL("CREATE TABLE vod_removed_staging (cache_key TEXT NOT NULL, content_type TEXT NOT NULL, item_id INTEGER NOT NULL)")
            db.execSQL(
                "CREATE TABLE vod_details (cache_key TEXT NOT NULL, content_type TEXT NOT NULL, item_id INTEGER NOT NULL, " +
                    "payload TEXT NOT NULL, cached_at_epoch_millis INTEGER NOT NULL, PRIMARY KEY (cache_key, content_type, item_id))",
            )
            db.execSQL(
                "CREATE TABLE vod_metadata_enrichment_state (cache_key TEXT NOT NULL, content_type TEXT NOT NULL, " +
                    "item_id INTEGER NOT NULL, next_attempt_at_epoch_millis INTEGER NOT NULL, attempt_count INTEGER NOT NULL, " +
                    "last_status TEXT NOT NULL, PRIMARY KEY (cache_key, content_type, item_id))",
            )
            db.execSQL(
                "CREATE TABLE vod_sync_cursor (cache_key TEXT NOT NULL, content_type TEXT NOT NULL, " +
                    "refreshed_at_epoch_seconds INTEGER NOT NULL, total_item_count INTEGER NOT NULL, PRIMARY KEY (cache_key, content_type))",
            )
            db.execSQL(
                "CREATE TABLE vod_catalog_state (cache_key TEXT NOT NULL, content_type TEXT NOT NULL, payload_sha256 TEXT, " +
                    "last_access_epoch_millis INTEGER, PRIMARY KEY (cache_key, content_type))",
            )
            // Each index starts with cache_key and content_type because every query filters on
            // both.
            CATALOG_INDEXES.forEach { (name, columns) ->
                db.execSQL("CREATE INDEX IF NOT EXISTS $name ON vod_items (cache_key, content_type, $columns)")
            }
            // FTS5 may be missing from the device's SQLite; the fallback keeps a table named
            // vod_search so deletes over every catalog table still work.
            try {
                db.execSQL("CREATE VIRTUAL TABLE vod_search USING fts5(search_key, cache_key UNINDEXED, content_type UNINDEXED, item_id UNINDEXED)")
            } catch (error: SQLiteException) {
                Log.w(TAG, "FTS5 unavailable; VOD search falls back to key scans: ${error.message}")
                db.execSQL(
                    "CREATE TABLE vod_search (search_key TEXT NOT NULL, cache_key TEXT NOT NULL, " +
                        "content_type TEXT NOT NULL, item_id INTEGER NOT NULL)",
                )
            }
        }

        /**
         * Reads the stored CREATE statement on every open to see whether vod_search was created
         * with FTS5.
         */
        override fun onOpen(db: SQLiteDatabase) {
            super.onOpen(db)
            fullTextSearch = db.rawQuery("SELECT sql FROM sqlite_master WHERE name = 'vod_search'", null).use { cursor ->
                cursor.moveToFirst() && cursor.getStringOrNull(0)?.contains("fts5", ignoreCase = true) == true
            }
        }

        /**
         * Schema version 1 has no upgrade steps.
         */
        override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) = Unit
    }

    private companion object {
        const val TAG = "NerdyVodSqlite"
        const val DATABASE_NAME = "nerdy_popcorn_vod_catalog.db"
        const val DATABASE_VERSION = 1
        /**
         * Every table that deleteCatalogKeys clears, all keyed by cache_key.
         */
        val CATALOG_TABLES = listOf(
            "vod_items", "vod_items_staging", "vod_categories", "vod_categories_staging", "vod_removed_staging",
            "vod_details", "vod_metadata_enrichment_state", "vod_sync_cursor", "vod_catalog_state", "vod_search",
        )
        /**
         * Each pair is an index name and its columns after cache_key and content_type; the names
         * match those chosen by vodCatalogReadIndexPriority.
         */
        val CATALOG_INDEXES = listOf(
            "idx_vod_items_canonical" to "item_id",
            "idx_vod_items_enrichment_order" to "provider_order",
            "idx_vod_items_title" to "category_id, title_key",
            "idx_vod_items_added" to "category_id, added_at_epoch_seconds",
            "idx_vod_items_aggregate_added" to "added_at_epoch_seconds",
            "idx_vod_items_updated" to "category_id, updated_at_epoch_seconds",
            "idx_vod_items_aggregate_updated" to "updated_at_epoch_seconds",
            "idx_vod_items_release" to "category_id, release_sort_epoch_seconds",
            "idx_vod_items_aggregate_release" to "release_sort_epoch_seconds",
            "idx_vod_items_rating" to "category_id, rating_sort",
            "idx_vod_items_runtime" to "category_id, runtime_sort",
            "idx_vod_items_quality" to "category_id, quality_rank",
            "idx_vod_items_aggregate_quality" to "quality_rank",
            "idx_vod_items_search" to "search_key",
        )
    }
}

private fun Cursor.getStringOrNull(index: Int): String? = if (isNull(index)) null else getString(index)

private fun Cursor.getLongOrNull(index: Int): Long? = if (isNull(index)) null else getLong(index)

/**
 * Null when the query returned no column of that name, and also when the value is NULL.
 */
private fun Cursor.column(name: String): String? = getColumnIndex(name).takeIf { it >= 0 }?.let(::getStringOrNull)

private fun Cursor.longColumn(name: String): Long? = getColumnIndex(name).takeIf { it >= 0 }?.let(::getLongOrNull)

private fun SQLiteStatement.bindNullableString(index: Int, value: String?) {
    if (value == null) bindNull(index) else bindString(index, value)
}

private fun SQLiteStatement.bindNullableLong(index: Int, value: Long?) {
    if (value == null) bindNull(index) else bindLong(index, value)
}

/**
 * Midnight of January 1 in UTC, in epoch seconds. Example: 2000 gives 946684800.
 */
private fun yearStartEpochSeconds(year: Int): Long =
    java.time.LocalDate.of(year, 1, 1).atStartOfDay(java.time.ZoneOffset.UTC).toEpochSecond()

/**
 * putOpt leaves out null fields; subtitles are stored as an encoded JSON string, which
 * toCachedMovieDetail parses back.
 */
private fun MovieDetail.toCacheJson(): String = JSONObject()
    .put("movieStreamId", movieStreamId)
    .put("title", title)
    .putOpt("categoryId", categoryId)
    .putOpt("posterUrl", posterUrl)
    .putOpt("containerExtension", containerExtension)
    .putOpt("rating", rating)
    .putOpt("description", description)
    .putOpt("cast", cast)
    .putOpt("director", director)
    .putOpt("genre", genre)
    .putOpt("releaseYear", releaseYear)
    .putOpt("duration", duration)
    .putOpt("backdropUrl", backdropUrl)
    .putOpt("trailerUrl", trailerUrl)
    .putOpt("addedAtEpochSeconds", addedAtEpochSeconds)
    .putOpt("updatedAtEpochSeconds", updatedAtEpochSeconds)
    .put("metadataStatus", metadataStatus.name)
    .putOpt("providerSubtitles", providerSubtitles.toSubtitleJson())
    .putOpt("streamUrl", streamUrl)
    .putOpt("sourceId", sourceId)
    .toString()

/**
 * The seasons go in as a JSON string, not a nested array, and toCachedSeriesDetail reads them back
 * as text before parsing.
 */
private fun SeriesDetail.toCacheJson(): String = JSONObject()
    .put("seriesId", seriesId)
    .put("title", title)
    .putOpt("categoryId", categoryId)
    .putOpt("posterUrl", posterUrl)
    .putOpt("rating", rating)
    .putOpt("description", description)
    .putOpt("cast", cast)
    .putOpt("director", director)
    .putOpt("genre", genre)
    .putOpt("releaseYear", releaseYear)
    .putOpt("duration", duration)
    .putOpt("backdropUrl", backdropUrl)
    .putOpt("trailerUrl", trailerUrl)
    .putOpt("addedAtEpochSeconds", addedAtEpochSeconds)
    .putOpt("updatedAtEpochSeconds", updatedAtEpochSeconds)
    .put("metadataStatus", metadataStatus.name)
    .put("seasons", seasons.toSeasonJson())
    .putOpt("sourceId", sourceId)
    .toString()

/**
 * A payload without an id or title makes getInt or getString throw, and runCatching turns that
 * into null.
 */
private fun String.toCachedMovieDetail(): MovieDetail? = runCatching {
    val json = JSONObject(this)
    MovieDetail(
        movieStreamId = json.getInt("movieStreamId"),
        title = json.getString("title"),
        categoryId = json.optNullableString("categoryId"),
        posterUrl = json.optNullableString("posterUrl"),
        containerExtension = json.optNullableString("containerExtension"),
        rating = json.optNullableString("rating"),
        description = json.optNullableString("description"),
        cast = json.optNullableString("cast"),
        director = json.optNullableString("director"),
        genre = json.optNullableString("genre"),
        releaseYear = json.optNullableString("releaseYear"),
        duration = json.optNullableString("duration"),
        backdropUrl = json.optNullableString("backdropUrl"),
        trailerUrl = json.optNullableString("trailerUrl"),
        addedAtEpochSeconds = json.optNullableLong("addedAtEpochSeconds"),
        updatedAtEpochSeconds = json.optNullableLong("updatedAtEpochSeconds"),
        metadataStatus = metadataStatusOrDefault(json.optNullableString("metadataStatus")),
        providerSubtitles = json.optNullableString("providerSubtitles").toSubtitleTracks(),
        streamUrl = json.optNullableString("streamUrl"),
        sourceId = json.optNullableString("sourceId"),
    )
}.getOrNull()

/**
 * Like the movie decoder: a missing id or title gives null, and unreadable seasons become an empty
 * list.
 */
private fun String.toCachedSeriesDetail(): SeriesDetail? = runCatching {
    val json = JSONObject(this)
    SeriesDetail(
        seriesId = json.getInt("seriesId"),
        title = json.getString("title"),
        categoryId = json.optNullableString("categoryId"),
        posterUrl = json.optNullableString("posterUrl"),
        rating = json.optNullableString("rating"),
        description = json.optNullableString("description"),
        cast = json.optNullableString("cast"),
        director = json.optNullableString("director"),
        genre = json.optNullableString("genre"),
        releaseYear = json.optNullableString("releaseYear"),
        duration = json.optNullableString("duration"),
        backdropUrl = json.optNullableString("backdropUrl"),
        trailerUrl = json.optNullableString("trailerUrl"),
        addedAtEpochSeconds = json.optNullableLong("addedAtEpochSeconds"),
        updatedAtEpochSeconds = json.optNullableLong("updatedAtEpochSeconds"),
        metadataStatus = metadataStatusOrDefault(json.optNullableString("metadataStatus")),
        seasons = json.optNullableString("seasons").toSeasons(),
        sourceId = json.optNullableString("sourceId"),
    )
}.getOrNull()

/**
 * A present value that is not a number gives 0 from optLong rather than null.
 */
private fun JSONObject.optNullableLong(name: String): Long? {
    if (!has(name) || isNull(name)) return null
    return optLong(name)
}

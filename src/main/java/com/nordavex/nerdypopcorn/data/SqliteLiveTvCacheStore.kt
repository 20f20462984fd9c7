/*
 * Caches live TV categories and channels per source in a SQLite database, replacing a source's
 * rows as a whole on save and serving paged, filtered, id-based and text-search reads. Every read
 * first calls ensureMigrated. On the first access to a source, it copies that source's catalog
 * from the legacy store, or an empty catalog, into SQLite, and the resulting live_source row marks
 * the source as present. All writes (save, clear, migration) take one Mutex so they never
 * interleave, while reads go straight to the readable database. The public methods run on
 * Dispatchers.IO, and list order comes from a provider_order column recorded at insert time.
 */
package com.nordavex.nerdypopcorn.data

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.os.CancellationSignal
import android.util.Log
import com.nordavex.nerdypopcorn.domain.Channel
import com.nordavex.nerdypopcorn.domain.LiveCatchupInfo
import com.nordavex.nerdypopcorn.domain.LiveCategory
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

/**
 * Implements LiveTvCacheStore on SQLite, with an optional legacy store that is read once per
 * source during migration and cleared afterwards.
 */
class SqliteLiveTvCacheStore(
    context: Context,
    private val legacyStore: LiveTvCacheStore? = SharedPreferencesLiveTvCacheStore(context),
) : LiveTvCacheStore {
    private val appContext = context.applicationContext
    private val helper = Helper(appContext)
    /**
     * Serialises saveCatalog, clearSource and ensureMigrated so that a migration cannot overwrite
     * a catalog being saved at the same moment.
     */
    private val writeMutex = Mutex()

    private companion object {
        const val TAG = "SqliteLiveTvCache"
        const val DATABASE_NAME = "live_tv_catalog.db"
        const val DATABASE_VERSION = 2
        const val CATEGORY_TABLE = "live_category"
        const val CHANNEL_TABLE = "live_channel"
        const val SOURCE_TABLE = "live_source"
        // Caps search results and also the initial ArrayList capacity used by the other channel
        // reads.
        const val MAX_SEARCH_RESULTS = 256
        // Batch size for IN clauses in loadChannelsByIds: 1,300 ids become three queries of 512,
        // 512 and 276 placeholders, each plus the source id.
        const val MAX_ID_LOOKUP = 512
    }

    class Helper(context: Context) : SQLiteOpenHelper(context, DATABASE_NAME, null, DATABASE_VERSION) {
        override fun onConfigure(db: SQLiteDatabase) {
            // Foreign keys must be switched on per connection for ON DELETE CASCADE to remove a
            // source's categories and channels.
            db.setForeignKeyConstraintsEnabled(true)
            db.enableWriteAheadLogging()
        }

        /**
         * Builds schema version 2. The category and channel foreign keys are deferred, so they are
         * checked only at commit rather than after each insert.
         */
        override fun onCreate(db: SQLiteDatabase) {
            db.execSQL(
                "CREATE TABLE live_source (" +
                    "source_id TEXT PRIMARY KEY, channel_count INTEGER NOT NULL, updated_at INTEGER NOT NULL)",
            )
            db.execSQL(
                "CREATE TABLE live_category (" +
                    "source_id TEXT NOT NULL, category_id TEXT NOT NULL, name TEXT NOT NULL, " +
                    "sort_order INTEGER NOT NULL, provider_order INTEGER NOT NULL, " +
                    "PRIMARY KEY(source_id, category_id), FOREIGN KEY(source_id) REFERENCES live_source(source_id) " +
                    "ON DELETE CASCADE DEFERRABLE INITIALLY DEFERRED)",
            )
            db.execSQL(
                "CREATE TABLE live_channel (" +
                    "source_id TEXT NOT NULL, channel_id TEXT NOT NULL, stream_id INTEGER NOT NULL, " +
                    "category_id TEXT, name TEXT NOT NULL, logo_url TEXT, epg_channel_id TEXT, " +
                    "container_extension TEXT, stream_url TEXT, catchup_days INTEGER, catchup_source TEXT, " +
                    "provider_order INTEGER NOT NULL, PRIMARY KEY(source_id, channel_id), " +
                    "FOREIGN KEY(source_id) REFERENCES live_source(source_id) ON DELETE CASCADE DEFERRABLE INITIALLY DEFERRED)",
            )
            // Each index matches a query below: category listing, whole-source and per-category
            // channel paging, and lookups by EPG id and stream id.
            db.execSQL("CREATE INDEX live_category_order ON live_category(source_id, sort_order, provider_order)")
            db.execSQL("CREATE INDEX live_channel_source_order ON live_channel(source_id, provider_order)")
            db.execSQL("CREATE INDEX live_channel_category_order ON live_channel(source_id, category_id, provider_order)")
            db.execSQL("CREATE INDEX live_channel_epg ON live_channel(source_id, epg_channel_id)")
            db.execSQL("CREATE INDEX live_channel_stream ON live_channel(source_id, stream_id)")
            // Partial index covering only rows that have catchup days, which is the set read by
            // maxCatchupDays.
            db.execSQL(
                "CREATE INDEX live_channel_catchup ON live_channel(source_id, catchup_days) " +
                    "WHERE catchup_days IS NOT NULL",
            )
        }

        /**
         * Version-1 databases lack only the source-order index. IF NOT EXISTS keeps the step
         * harmless if the index is already there.
         */
        override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
            if (oldVersion < 2) {
                db.execSQL("CREATE INDEX IF NOT EXISTS live_channel_source_order ON live_channel(source_id, provider_order)")
            }
        }
    }

    /**
     * Pairs a WHERE fragment with its bound arguments, so callers can append further clauses and
     * arguments in the same order.
     */
    data class Selection(val sql: String, val args: Array<String>)

    override suspend fun loadCatalog(sourceId: String): LiveTvCatalogSnapshot = withContext(Dispatchers.IO) {
        ensureMigrated(sourceId)
        /**
         * Int.MAX_VALUE tells queryChannels to drop LIMIT/OFFSET and return every channel of the
         * source.
         */
        LiveTvCatalogSnapshot(
            categories = queryCategories(sourceId),
            channels = queryChannels(sourceId, categoryId = null, limit = Int.MAX_VALUE, offset = 0),
        )
    }

    override suspend fun loadCategories(sourceId: String): List<LiveCategory> = withContext(Dispatchers.IO) {
        ensureMigrated(sourceId)
        queryCategories(sourceId)
    }

    override suspend fun loadChannels(sourceId: String, categoryId: String?, limit: Int, offset: Int): List<Channel> =
        withContext(Dispatchers.IO) {
            ensureMigrated(sourceId)
            // Negative limits and offsets are clamped to 0, and a limit of 0 returns an empty list
            // without querying.
            queryChannels(sourceId, categoryId, limit.coerceAtLeast(0), offset.coerceAtLeast(0))
        }

    override suspend fun loadChannelsByIds(sourceId: String, channelIds: Set<String>): List<Channel> =
        withContext(Dispatchers.IO) {
            ensureMigrated(sourceId)
            // Split large id sets so the IN clause stays within SQLite's bound-argument limit.
            channelIds.chunked(MAX_ID_LOOKUP).flatMap { batch ->
                val placeholders = batch.joinToString(",") { "?" }
                // Rows come back in whatever order SQLite yields for the IN match, not in provider
                // order. Ids missing from the cache are simply absent from the result.
                queryChannelRows(
                    sql = "SELECT channel_id, stream_id, category_id, name, logo_url, epg_channel_id, " +
                        "container_extension, stream_url, catchup_days, catchup_source " +
                        "FROM $CHANNEL_TABLE WHERE source_id = ? AND channel_id IN ($placeholders)",
                    args = arrayOf(sourceId) + batch.toTypedArray(),
                    capacity = batch.size,
                )
            }
        }

    override suspend fun searchChannels(sourceId: String, query: String, limit: Int): List<Channel> =
        withContext(Dispatchers.IO) {
            ensureMigrated(sourceId)
            val trimmed = query.trim()
            // A query of only spaces, or a non-positive limit, gives an empty list, but only after
            // migration has run.
            if (trimmed.isBlank() || limit <= 0) return@withContext emptyList()
            // The trimmed text goes through escapeSqlLike before being wrapped in % wildcards,
            // matching the ESCAPE '\' clauses in the SQL.
            val contains = "%${SqliteLiveTvCacheStoreKt.escapeSqlLike(trimmed)}%"
            val prefix = "${SqliteLiveTvCacheStoreKt.escapeSqlLike(trimmed)}%"
            // A limit of 1,000 becomes 256, and 10 stays 10.
            val boundedLimit = limit.coerceIn(1, MAX_SEARCH_RESULTS)
            val result = ArrayList<Channel>(boundedLimit.coerceAtMost(MAX_SEARCH_RESULTS))
            // The bound arguments follow the placeholders in order: the source id, the contains
            // pattern for the channel name and for the category name, then the prefix and contains
            // patterns for the ranking CASE, then the limit. Names starting with the query rank
            // first, names containing it rank second, and channels matched only through their
            // category name rank last. Ties go to the shorter name, then to provider order.
            cancellableSqliteRead { signal ->
                helper.readableDatabase.rawQuery(
                    """
                        SELECT c.channel_id, c.stream_id, c.category_id, c.name, c.logo_url,
                            c.epg_channel_id, c.container_extension, c.stream_url,
                            c.catchup_days, c.catchup_source
                        FROM $CHANNEL_TABLE c
                        LEFT JOIN $CATEGORY_TABLE g
                            ON g.source_id = c.source_id AND g.category_id = c.category_id
                        WHERE c.source_id = ? AND (
                            c.name LIKE ? ESCAPE '\' COLLATE NOCASE OR
                            g.name LIKE ? ESCAPE '\' COLLATE NOCASE
                        )
                        ORDER BY
                            CASE
                                WHEN c.name LIKE ? ESCAPE '\' COLLATE NOCASE THEN 0
                                WHEN c.name LIKE ? ESCAPE '\' COLLATE NOCASE THEN 1
                                ELSE 2
                            END,
                            LENGTH(c.name), c.provider_order
                        LIMIT ?
                    """.trimIndent(),
                    arrayOf(sourceId, contains, contains, prefix, contains, boundedLimit.toString()),
                    signal,
                ).use { cursor ->
                    while (cursor.moveToNext()) result.add(cursor.toChannel())
                }
            }
            result
        }

    override suspend fun saveCatalog(sourceId: String, snapshot: LiveTvCatalogSnapshot) {
        // A blank source id makes the save a silent no-op.
        val id = sourceId.takeIf { it.isNotBlank() } ?: return
        withContext(Dispatchers.IO) {
            writeMutex.withLock {
                // The legacy copy is cleared only after the SQLite replace has committed. A
                // failure there is swallowed so it cannot undo a completed save.
                replaceSource(helper.writableDatabase, id, snapshot)
                // Best-effort cleanup of the legacy copy.
                runCatching { legacyStore?.clearSource(id) }
            }
        }
    }

    /**
     * Deletes children before the source row inside one transaction. Unlike saveCatalog, an
     * exception from the legacy store's clear propagates to the caller.
     */
    override suspend fun clearSource(sourceId: String) {
        withContext(Dispatchers.IO) {
            writeMutex.withLock {
                val database = helper.writableDatabase
                database.beginTransaction()
                try {
                    database.delete(CHANNEL_TABLE, "source_id = ?", arrayOf(sourceId))
                    database.delete(CATEGORY_TABLE, "source_id = ?", arrayOf(sourceId))
                    database.delete(SOURCE_TABLE, "source_id = ?", arrayOf(sourceId))
                    database.setTransactionSuccessful()
                } finally {
                    database.endTransaction()
                }
                legacyStore?.clearSource(sourceId)
            }
        }
    }

    /**
     * This class keeps no rows in memory, so there is nothing to release.
     */
    override fun releaseMemoryExcept(sourceIds: Set<String>) = Unit

    /**
     * Returns null when the source has no channel with catchup days, because MAX over no rows
     * yields a single NULL.
     */
    override suspend fun maxCatchupDays(sourceId: String): Int? = withContext(Dispatchers.IO) {
        ensureMigrated(sourceId)
        helper.readableDatabase.rawQuery(
            "SELECT MAX(catchup_days) FROM $CHANNEL_TABLE WHERE source_id = ? AND catchup_days IS NOT NULL",
            arrayOf(sourceId),
        ).use { cursor -> if (cursor.moveToFirst() && !cursor.isNull(0)) cursor.getInt(0) else null }
    }

    /**
     * Counts with the same selection used for paging, so a null category counts the whole source
     * and the catchup sentinel counts catchup channels.
     */
    override suspend fun channelCount(sourceId: String, categoryId: String?): Int = withContext(Dispatchers.IO) {
        ensureMigrated(sourceId)
        val selection = buildChannelSelection(sourceId, categoryId)
        helper.readableDatabase.rawQuery(
            "SELECT COUNT(*) FROM $CHANNEL_TABLE WHERE ${selection.sql}",
            selection.args,
        ).use { cursor -> if (cursor.moveToFirst()) cursor.getInt(0) else 0 }
    }

    /**
     * Double-checked: the unlocked existence check keeps reads cheap once a source is present, and
     * the locked recheck stops two concurrent callers from both migrating.
     */
    internal suspend fun ensureMigrated(sourceId: String) {
        if (sourceId.isBlank() || sourceExists(sourceId)) return
        writeMutex.withLock {
            if (sourceExists(sourceId)) return
            // Copy the legacy catalog (or an empty one) into SQLite, then drop the legacy copy.
            val snapshot = legacyStore?.loadCatalog(sourceId) ?: LiveTvCatalogSnapshot(emptyList(), emptyList())
            replaceSource(helper.writableDatabase, sourceId, snapshot)
            runCatching { legacyStore?.clearSource(sourceId) }
            Log.i(TAG, "live_catalog_sqlite_migrated source=$sourceId categories=${snapshot.categories.size} channels=${snapshot.channels.size}")
        }
    }

    /**
     * Replaces all categories and channels of one source atomically. The caller must hold
     * writeMutex.
     */
    private fun replaceSource(
        database: SQLiteDatabase,
        sourceId: String,
        snapshot: LiveTvCatalogSnapshot,
    ) {
        database.beginTransaction()
        try {
            // CONFLICT_IGNORE keeps an existing source row (and avoids a REPLACE that would
            // cascade-delete its children). Its fields are refreshed by the update at the end.
            database.insertWithOnConflict(
                SOURCE_TABLE,
                null,
                ContentValues(3).apply {
                    put("source_id", sourceId)
                    put("channel_count", 0)
                    put("updated_at", 0L)
                },
                SQLiteDatabase.CONFLICT_IGNORE,
            )
            // Old rows are removed explicitly, because the parent row is kept and so no cascade
            // fires.
            database.delete(CHANNEL_TABLE, "source_id = ?", arrayOf(sourceId))
            database.delete(CATEGORY_TABLE, "source_id = ?", arrayOf(sourceId))
            var duplicateCategories = 0
            // The list index becomes provider_order, which breaks ties between equal sort orders
            // and preserves the provider's sequence.
            snapshot.categories.forEachIndexed { index, category ->
                val inserted = database.insertWithOnConflict(
                    CATEGORY_TABLE,
                    null,
                    ContentValues(5).apply {
                        put("source_id", sourceId)
                        put("category_id", category.id)
                        put("name", category.name)
                        put("sort_order", category.sortOrder)
                        put("provider_order", index)
                    },
                    SQLiteDatabase.CONFLICT_IGNORE,
                )
                // insertWithOnConflict returns -1 when the row is ignored, here because of a
                // repeated category id. The first occurrence wins.
                if (inserted == -1L) duplicateCategories++
            }
            var duplicateChannels = 0
            snapshot.channels.forEachIndexed { index, channel ->
                val inserted = database.insertWithOnConflict(
                    CHANNEL_TABLE,
                    null,
                    values(channel, sourceId, index),
                    SQLiteDatabase.CONFLICT_IGNORE,
                )
                if (inserted == -1L) duplicateChannels++
            }
            database.update(
                SOURCE_TABLE,
                ContentValues(2).apply {
                    // Stores the rows actually inserted: 10 channels with 2 repeated ids give a
                    // count of 8.
                    put("channel_count", snapshot.channels.size - duplicateChannels)
                    put("updated_at", System.currentTimeMillis())
                },
                "source_id = ?",
                arrayOf(sourceId),
            )
            if (duplicateChannels > 0 || duplicateCategories > 0) {
                Log.w(TAG, "live_catalog_duplicates_collapsed channels=$duplicateChannels categories=$duplicateCategories")
            }
            // Without this call, endTransaction rolls back every delete and insert above, leaving
            // the previous catalog in place.
            database.setTransactionSuccessful()
        } finally {
            database.endTransaction()
        }
    }

    /**
     * A null category means the whole source. The sentinel id "__nerdy_catchup__" selects channels
     * with any catchup data instead of a real category, and any other value filters on
     * category_id.
     */
    private fun buildChannelSelection(sourceId: String, categoryId: String?): Selection = when (categoryId) {
        null -> Selection("source_id = ?", arrayOf(sourceId))
        "__nerdy_catchup__" -> Selection(
            "source_id = ? AND (catchup_days IS NOT NULL OR catchup_source IS NOT NULL)",
            arrayOf(sourceId),
        )
        else -> Selection("source_id = ? AND category_id = ?", arrayOf(sourceId, categoryId))
    }

    /**
     * Categories are ordered by sort_order, with ties in the order the provider listed them.
     */
    private fun queryCategories(sourceId: String): List<LiveCategory> {
        val result = ArrayList<LiveCategory>()
        helper.readableDatabase.rawQuery(
            "SELECT category_id, name, sort_order FROM $CATEGORY_TABLE " +
                "WHERE source_id = ? ORDER BY sort_order, provider_order",
            arrayOf(sourceId),
        ).use { cursor ->
            while (cursor.moveToNext()) {
                result.add(
                    LiveCategory(
                        id = cursor.getString(0),
                        name = cursor.getString(1),
                        sortOrder = cursor.getInt(2),
                    ),
                )
            }
        }
        return result
    }

    /**
     * Example: limit 50 and offset 100 append " LIMIT ? OFFSET ?" with arguments "50" and "100",
     * and reserve capacity 50. A limit of 1,000 still reserves only 256.
     */
    private fun queryChannels(sourceId: String, categoryId: String?, limit: Int, offset: Int): List<Channel> {
        if (limit == 0) return emptyList()
        val selection = buildChannelSelection(sourceId, categoryId)
        val suffix = if (limit == Int.MAX_VALUE) "" else " LIMIT ? OFFSET ?"
        val args = if (limit == Int.MAX_VALUE) selection.args else selection.args + arrayOf(limit.toString(), offset.toString())
        return queryChannelRows(
            sql = "SELECT channel_id, stream_id, category_id, name, logo_url, epg_channel_id, " +
                "container_extension, stream_url, catchup_days, catchup_source " +
                "FROM $CHANNEL_TABLE WHERE ${selection.sql} ORDER BY provider_order$suffix",
            args = args,
            capacity = if (limit == Int.MAX_VALUE) MAX_SEARCH_RESULTS else limit.coerceAtMost(MAX_SEARCH_RESULTS),
        )
    }

    /**
     * Runs any query whose columns follow the ten-column order that toChannel reads, and collects
     * every row. Capacity only presizes the list.
     */
    internal fun queryChannelRows(
        sql: String,
        args: Array<String>,
        capacity: Int,
    ): List<Channel> {
        val result = ArrayList<Channel>(capacity.coerceIn(0, MAX_SEARCH_RESULTS))
        helper.readableDatabase.rawQuery(sql, args).use { cursor ->
            while (cursor.moveToNext()) result.add(cursor.toChannel())
        }
        return result
    }

    // Cancelling the calling coroutine also cancels the running query.
    private suspend fun <T> cancellableSqliteRead(block: (CancellationSignal) -> T): T {
        val signal = CancellationSignal()
        // Ties the CancellationSignal to the calling Job. The lambda cancels the signal only when
        // the job ends with a cause.
        val registration = coroutineContext[Job]?.invokeOnCompletion { cause -> if (cause != null) signal.cancel() }
        try {
            return block(signal)
        } finally {
            // Disposing the handler once the read returns keeps the Job from holding a reference
            // to a finished signal.
            registration?.dispose()
        }
    }

    /**
     * Presence of the live_source row, not of any channels, is what marks a source as migrated.
     */
    private fun sourceExists(sourceId: String): Boolean = helper.readableDatabase.rawQuery(
        "SELECT 1 FROM $SOURCE_TABLE WHERE source_id = ? LIMIT 1",
        arrayOf(sourceId),
    ).use { cursor -> cursor.moveToFirst() }

    /**
     * The order argument becomes provider_order. Absent catchup info stores NULL in both catchup
     * columns.
     */
    private fun values(channel: Channel, sourceId: String, order: Int): ContentValues = ContentValues(12).apply {
        put("source_id", sourceId)
        put("channel_id", channel.id)
        put("stream_id", channel.streamId)
        put("category_id", channel.categoryId)
        put("name", channel.name)
        put("logo_url", channel.logoUrl)
        put("epg_channel_id", channel.epgChannelId)
        put("container_extension", channel.containerExtension)
        put("stream_url", channel.streamUrl)
        put("catchup_days", channel.catchup?.durationDays)
        put("catchup_source", channel.catchup?.source)
        put("provider_order", order)
    }

    /**
     * Column indices 0–9 follow the SELECT lists used in this class. Catchup info is built when
     * either column is non-null and is null only when both are.
     */
    private fun Cursor.toChannel(): Channel {
        val catchupDays = nullableInt(8)
        val catchupSource = nullableString(9)
        return Channel(
            id = getString(0),
            streamId = getInt(1),
            categoryId = nullableString(2),
            name = getString(3),
            logoUrl = nullableString(4),
            epgChannelId = nullableString(5),
            containerExtension = nullableString(6),
            streamUrl = nullableString(7),
            catchup = if (catchupDays == null && catchupSource == null) null else LiveCatchupInfo(catchupDays, catchupSource),
        )
    }

    /**
     * Checking isNull first keeps NULL columns as Kotlin null, instead of the default value getInt
     * would return.
     */
    private fun Cursor.nullableString(index: Int): String? = if (isNull(index)) null else getString(index)

    private fun Cursor.nullableInt(index: Int): Int? = if (isNull(index)) null else getInt(index)
}

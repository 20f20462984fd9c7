/*
 * Rebuilds the channel catalog for one source and generation in one transaction, deleting old rows
 * and then writing each entry whose trimmed ID is non-blank through one reused upsert statement,
 * with a display name, two forms of search text and an optional logo; the written count is logged
 * and returned.
 */
package com.nordavex.nerdypopcorn.data

import android.util.Log
import kotlinx.coroutines.CoroutineScope

internal class SqliteEpgCacheStoreReplaceEpgChannelCatalogClosure2(
    private val sourceId: String,
    private val generation: Int,
    private val store: SqliteEpgCacheStore,
    private val channels: List<EpgChannelCatalogEntry>
) : suspend (CoroutineScope) -> Int {
    override suspend fun invoke(scope: CoroutineScope): Int {
        // A blank source ID or negative generation writes nothing and returns 0.
        if (sourceId.isBlank() || generation < 0) return 0

        val db = store.helper.writableDatabase
        val statement = db.compileStatement(SqliteEpgCacheStore.UPSERT_EPG_CHANNEL_SQL)
        var rows = 0

        db.beginTransactionNonExclusive()
        try {
            db.delete(
                "epg_channels",
                "source_id = ? AND generation = ?",
                arrayOf(sourceId, generation.toString())
            )

            channels.forEach { channel ->
                val channelId = channel.channelId.trim()
                // Skipped entries are not counted in rows.
                if (channelId.isBlank()) return@forEach

                // The first display name that is non-blank after trimming wins, and the channel ID
                // is used when there is none; names [" ", " News 24 "] give "News 24".
                val displayName = channel.displayNames.asSequence()
                    .map { it.trim() }
                    .firstOrNull { it.isNotBlank() }
                    ?: channelId

                val searchText = store.normalizedEpgChannelSearchText(displayName)
                // The statement is reused for every entry, so all bindings are cleared before this
                // row's values are bound.
                statement.clearBindings()
                statement.bindString(1, sourceId)
                statement.bindLong(2, generation.toLong())
                statement.bindString(3, channelId)
                statement.bindString(4, displayName)
                statement.bindString(5, searchText)
                // Column 6 holds the search text without spaces, so "news 24" is also stored as
                // "news24".
                statement.bindString(6, searchText.replace(" ", ""))

                // A missing or blank logo after trimming binds NULL to column 7.
                channel.logoUrl?.trim()
                    ?.takeIf { it.isNotBlank() }
                    ?.let { statement.bindString(7, it) }
                    ?: statement.bindNull(7)

                statement.executeInsert()
                rows += 1
            }

            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
            statement.close()
        }

        Log.i(
            "NerdyEpgCacheStore",
            "EPG channel catalog replaced. sourceId=$sourceId generation=$generation channels=$rows"
        )

        return rows
    }
}

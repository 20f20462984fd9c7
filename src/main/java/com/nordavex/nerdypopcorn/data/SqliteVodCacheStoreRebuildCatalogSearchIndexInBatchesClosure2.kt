/*
 * Holds a database handle, cache key and content type so that a later suspend call can empty the
 * vod_search rows for that pair. The store is used only to turn contentType into its dbValue.
 */
package com.nordavex.nerdypopcorn.data

import android.database.sqlite.SQLiteDatabase
import com.nordavex.nerdypopcorn.domain.VodContentType

internal class SqliteVodCacheStoreRebuildCatalogSearchIndexInBatchesClosure2(
    private val database: SQLiteDatabase,
    private val cacheKey: String,
    private val store: SqliteVodCacheStore,
    private val contentType: VodContentType,
) : suspend () -> Unit {
    // Clears the existing search entries for this cache key and content type in one transaction.
    override suspend fun invoke() {
        // beginTransactionNonExclusive opens the transaction in immediate mode rather than
        // exclusive mode.
        database.beginTransactionNonExclusive()
        try {
            database.delete(
                "vod_search",
                "cache_key = ? AND content_type = ?",
                arrayOf(cacheKey, with(store) { contentType.dbValue }),
            )
            // Without this mark, endTransaction rolls the delete back. If delete throws, the mark
            // is skipped and no rows are removed.
            database.setTransactionSuccessful()
        } finally {
            // Runs even when delete throws, so the transaction is always closed.
            database.endTransaction()
        }
    }
}

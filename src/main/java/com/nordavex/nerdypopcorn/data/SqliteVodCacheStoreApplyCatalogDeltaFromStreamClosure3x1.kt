/*
 * Wraps one staging cleanup as a no-argument function object: invoking it calls clearStagingRows
 * with the captured database, staging cache key, store and content type.
 */
package com.nordavex.nerdypopcorn.data

import android.database.sqlite.SQLiteDatabase
import com.nordavex.nerdypopcorn.domain.VodContentType

internal class SqliteVodCacheStoreApplyCatalogDeltaFromStreamClosure3x1(
    private val database: SQLiteDatabase,
    private val stagingCacheKey: String,
    private val store: SqliteVodCacheStore,
    private val contentType: VodContentType,
) : () -> Unit {
    override fun invoke() {
        clearStagingRows(database, stagingCacheKey, store, contentType)
    }
}

/*
 * Holds the same four values as a no-argument function and, on each invoke, passes them unchanged
 * to clearStagingRows so the staging rows for that key and type get cleared.
 */
package com.nordavex.nerdypopcorn.data

import android.database.sqlite.SQLiteDatabase
import com.nordavex.nerdypopcorn.domain.VodContentType

internal class SqliteVodCacheStoreApplyCatalogDeltaFromStreamClosure3x3x1(
    private val database: SQLiteDatabase,
    private val stagingCacheKey: String,
    private val store: SqliteVodCacheStore,
    private val contentType: VodContentType,
) : () -> Unit {
    override fun invoke() {
        clearStagingRows(database, stagingCacheKey, store, contentType)
    }
}

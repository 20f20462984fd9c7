/*
 * Wraps a later clearStagingRows call as a plain function object. invoke passes the captured
 * database, staging cache key, store and content type unchanged.
 */
package com.nordavex.nerdypopcorn.data

import android.database.sqlite.SQLiteDatabase
import com.nordavex.nerdypopcorn.domain.VodContentType

internal class SqliteVodCacheStoreReplaceCatalogFromStreamLockedClosure5(
    private val database: SQLiteDatabase,
    private val stagingCacheKey: String,
    private val store: SqliteVodCacheStore,
    private val contentType: VodContentType,
) : () -> Unit {
    override fun invoke() {
        clearStagingRows(
            database,
            stagingCacheKey,
            store,
            contentType,
        )
    }
}

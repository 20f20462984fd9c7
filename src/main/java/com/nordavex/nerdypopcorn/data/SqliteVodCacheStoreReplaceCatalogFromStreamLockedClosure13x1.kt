package com.nordavex.nerdypopcorn.data

import android.database.sqlite.SQLiteDatabase

// Reference to the transaction runner used by the streamed catalog replacement.
internal class SqliteVodCacheStoreReplaceCatalogFromStreamLockedClosure13x1(
    private val database: SQLiteDatabase,
) : (() -> Unit) -> Unit {
    /**
     * The block runs inside the streamed-replacement transaction runner rather than opening its
     * own transaction.
     */
    override fun invoke(block: () -> Unit) {
        database.runTransaction(block)
    }
}

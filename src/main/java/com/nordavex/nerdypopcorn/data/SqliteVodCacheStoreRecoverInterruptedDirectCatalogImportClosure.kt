package com.nordavex.nerdypopcorn.data

import android.database.sqlite.SQLiteDatabase

// Reference to the transaction runner used while recovering an interrupted direct import.
internal class SqliteVodCacheStoreRecoverInterruptedDirectCatalogImportClosure(
    private val database: SQLiteDatabase,
) : (() -> Unit) -> Unit {
    /**
     * Delegates to the shared runner so the block executes under that runner's transaction
     * handling on this database.
     */
    override fun invoke(block: () -> Unit) {
        database.runTransaction(block)
    }
}

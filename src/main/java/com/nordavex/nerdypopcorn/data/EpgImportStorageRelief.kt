/*
 * Frees space in an SQLite database between EPG import transactions: one function shrinks the file
 * through incremental vacuum passes, the other truncates the WAL without waiting for locks, and
 * both refuse to run inside a transaction.
 */
package com.nordavex.nerdypopcorn.data

import android.database.Cursor
import android.database.sqlite.SQLiteDatabase

/**
 * Returns the number of pages released, or 0 unless auto_vacuum is incremental (2); for example,
 * 600 free pages shrink to 344, 88 and then 0 over three passes of up to 256 pages, and 600 is
 * returned.
 */
internal fun SQLiteDatabase.reclaimEpgImportFreePages(maxPasses: Int = 64): Long {
    check(!inTransaction()) { "EPG page relief must run between import transactions" }
    if (readPragma("auto_vacuum") != 2L) return 0
    val initialFreePages = readPragma("freelist_count")
    var freePages = initialFreePages
    repeat(maxPasses.coerceAtLeast(0)) {
        if (freePages == 0L) return initialFreePages - freePages
        rawQuery("PRAGMA incremental_vacuum(256)", null).use { cursor ->
            while (cursor.moveToNext()) Unit
        }
        val nextFreePages = readPragma("freelist_count")
        // Stops early once a pass frees no pages, so a stalled vacuum ends the loop.
        if (nextFreePages >= freePages) return initialFreePages - freePages
        freePages = nextFreePages
        Thread.yield()
    }
    return initialFreePages - freePages
}

private fun SQLiteDatabase.readPragma(name: String): Long {
    rawQuery("PRAGMA $name", null).use { cursor ->
        check(cursor.moveToFirst())
        return cursor.getLong(0)
    }
}

/**
 * Runs a truncating WAL checkpoint with the busy timeout set to zero, so it
 * does not wait on locks, and restores the previous busy timeout afterwards.
 */
internal fun SQLiteDatabase.trimEpgImportWalWithoutWaiting() {
    check(!inTransaction()) { "EPG WAL relief must run between import transactions" }
    val previousBusyTimeout = rawQuery("PRAGMA busy_timeout", null).use { cursor ->
        if (cursor.moveToFirst()) cursor.getInt(0) else 0
    }
    try {
        rawQuery("PRAGMA busy_timeout=0", null).use(Cursor::moveToFirst)
        rawQuery("PRAGMA wal_checkpoint(TRUNCATE)", null).use { cursor ->
            while (cursor.moveToNext()) Unit
        }
    } finally {
        rawQuery("PRAGMA busy_timeout=$previousBusyTimeout", null).use(Cursor::moveToFirst)
    }
}

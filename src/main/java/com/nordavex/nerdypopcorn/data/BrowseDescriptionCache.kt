/*
 * Caches browse descriptions per key in a small SQLite file whose size is capped through
 * max_page_count. A coroutine mutex serialises reads and writes, which run on the IO dispatcher
 * and each open and close their own connection. Rows expire by time. Writes purge some expired
 * rows, evict the oldest-written rows when space or row count runs high, then replace the key's
 * row, all in one transaction.
 */
package com.nordavex.nerdypopcorn.data

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteDatabaseCorruptException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import java.io.File

class BrowseDescriptionCache(private val file: File, private val checkDescriptionCapacity: () -> Unit = {}, private val maxDatabaseBytes: Long = 19_000_000L,
    private val clock: () -> Long = System::currentTimeMillis,
) {
    private val mutex = Mutex()
    companion object { const val MAX_DESCRIPTION_BYTES = 16 * 1024 }
    // A corrupt file is deleted and opened once more; a second failure propagates to the caller.
    private fun open(): SQLiteDatabase = try { openDatabase() } catch (_: SQLiteDatabaseCorruptException) { SQLiteDatabase.deleteDatabase(file); openDatabase() }
    private fun openDatabase(): SQLiteDatabase {
        file.parentFile?.mkdirs(); val database = SQLiteDatabase.openOrCreateDatabase(file, null)
        try {
            database.rawQuery("PRAGMA journal_mode=MEMORY", null).use { it.moveToFirst() }
            val pageSize = database.rawQuery("PRAGMA page_size", null).use { it.moveToFirst(); it.getLong(0) }
            database.rawQuery("PRAGMA max_page_count=${maxDatabaseBytes / pageSize}", null).use { it.moveToFirst() }
            database.execSQL("CREATE TABLE IF NOT EXISTS descriptions (cache_key TEXT PRIMARY KEY, description TEXT, expires_at INTEGER NOT NULL, accessed_at INTEGER NOT NULL)")
            database.execSQL("CREATE INDEX IF NOT EXISTS description_lru ON descriptions(accessed_at)")
            return database
        } catch (error: Exception) { database.close(); throw error }
    }
    private fun SQLiteDatabase.scalar(sql: String): Long = rawQuery(sql, null).use { it.moveToFirst(); it.getLong(0) }
    suspend fun read(key: String): BrowseDescriptionEntry? = withContext(Dispatchers.IO) {
        mutex.withLock {
            // A missing file means nothing is cached yet, and reads never create it.
            if (!file.exists()) return@withLock null
            val database = open()
            // A stored null description comes back as an entry holding null, which differs from
            // the outer null for no live row; reads never update accessed_at.
            database.use { database.rawQuery("SELECT description FROM descriptions WHERE cache_key=? AND expires_at>?", arrayOf(key, clock().toString())).use { if (it.moveToFirst()) BrowseDescriptionEntry(description = if (it.isNull(0)) null else it.getString(0)) else null } }
        }
    }
    suspend fun write(key: String, description: String?) {
        withContext(Dispatchers.IO) {
            // Null counts as empty, and text over 16384 UTF-8 bytes is silently left uncached.
            if ((description ?: "").toByteArray().size > MAX_DESCRIPTION_BYTES) return@withContext
            mutex.withLock {
                checkDescriptionCapacity(); val database = open()
                database.use {
                    val now = clock(); database.beginTransaction()
                    try {
                        // Purges at most eight expired rows per write, which keeps each write
                        // short.
                        database.execSQL("DELETE FROM descriptions WHERE cache_key IN (SELECT cache_key FROM descriptions WHERE expires_at<=? LIMIT 8)", arrayOf(now))
                        // Evict the least recently stored rows when nearing half the size limit or the row cap.
                        val high = (database.scalar("PRAGMA page_count") - database.scalar("PRAGMA freelist_count")) * database.scalar("PRAGMA page_size") + MAX_DESCRIPTION_BYTES > maxDatabaseBytes / 2 || database.scalar("SELECT COUNT(*) FROM descriptions") >= 4096L
                        // Used bytes are live pages times page size, plus room for one maximal
                        // description, checked against half of maxDatabaseBytes.
                        if (high) database.execSQL("DELETE FROM descriptions WHERE cache_key IN (SELECT cache_key FROM descriptions ORDER BY accessed_at LIMIT 8)")
                        // A null description expires after one hour, and any other after 30 days.
                        val values = ContentValues().apply { put("cache_key", key); put("description", description); put("expires_at", now + if (description == null) 3_600_000L else 2_592_000_000L); put("accessed_at", now) }
                        // Deleting first means insertOrThrow cannot hit the primary-key conflict.
                        database.delete("descriptions", "cache_key=?", arrayOf(key))
                        database.insertOrThrow("descriptions", null, values)
                        // Nothing commits unless the insert succeeds, so a failure rolls back the
                        // evictions too.
                        database.setTransactionSuccessful()
                    } finally { database.endTransaction() }
                }
            }
        }
    }
}

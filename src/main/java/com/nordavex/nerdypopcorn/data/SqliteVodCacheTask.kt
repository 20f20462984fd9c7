/*
 * Wraps one SqliteVodCacheStore call as a no-argument function so it can run later, and carries
 * the store, database, cache key and content type that call needs. The first constructor builds a
 * write of a String value with mode fixed at 2. The second builds a read whose kind comes from its
 * mode argument. invoke dispatches on mode and returns whatever the chosen store call returns.
 */
package com.nordavex.nerdypopcorn.data

import android.database.sqlite.SQLiteDatabase
import com.nordavex.nerdypopcorn.domain.VodContentType
import java.io.Serializable

/**
 * Deferred cache-store operation; [mode] selects which one [invoke] runs.
 */
class SqliteVodCacheTask : () -> Any? {
    val mode: Int
    val store: SqliteVodCacheStore
    val database: SQLiteDatabase
    val key: String
    val payload: Serializable
    val contentType: VodContentType

    constructor(
        store: SqliteVodCacheStore,
        database: SQLiteDatabase,
        key: String,
        value: String,
        contentType: VodContentType,
    ) {
        mode = 2
        this.store = store
        this.database = database
        this.key = key
        this.payload = value
        this.contentType = contentType
    }

    /**
     * Only modes 0 and 1 fit here. Any other mode sends the v_2 payload to the String cast in
     * invoke, which throws ClassCastException.
     */
    constructor(
        result: kotlin.jvm.internal.v_2,
        database: SQLiteDatabase,
        key: String,
        store: SqliteVodCacheStore,
        contentType: VodContentType,
        mode: Int,
    ) {
        this.mode = mode
        this.payload = result
        this.database = database
        this.key = key
        this.store = store
        this.contentType = contentType
    }

    override operator fun invoke(): Any? {
        return when (mode) {
            0 -> SqliteVodCacheStore.readCachedRows(
                payload as kotlin.jvm.internal.v_2,
                database,
                key,
                store,
                contentType,
            )

            1 -> SqliteVodCacheStore.readCachedKeys(
                payload as kotlin.jvm.internal.v_2,
                database,
                key,
                store,
                contentType,
            )

            else -> SqliteVodCacheStore.writeCachedValue(store, database, key, payload as String, contentType)
        }
    }
}

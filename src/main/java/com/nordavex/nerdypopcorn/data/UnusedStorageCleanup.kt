/*
 * Callable wrapper that runs the VOD cache store's unused storage cleanup.
 */
package com.nordavex.nerdypopcorn.data

internal class UnusedStorageCleanup(private val store: SqliteVodCacheStore) {
    suspend operator fun invoke() {
        return store.cleanUpUnusedStorage()
    }
}

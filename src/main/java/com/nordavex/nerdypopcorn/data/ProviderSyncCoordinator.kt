/*
 * Runs provider work for a source either one sync at a time or with at most six category fetches
 * at once, using coroutine locks kept per source. Each wrapper trims the source id, creates its
 * lock lazily in a concurrent map, and logs start and end around the block. The two guards are
 * separate, so a category fetch never waits on a running sync.
 */
package com.nordavex.nerdypopcorn.data

import android.util.Log
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.sync.withPermit

class ProviderSyncCoordinator {
    private val providerSyncLocks = ConcurrentHashMap<String, Mutex>()
    private val categoryFetchSemaphores = ConcurrentHashMap<String, Semaphore>()

    suspend fun <T> withCategoryFetchPermit(
        sourceId: String,
        operation: String,
        block: suspend () -> T,
    ): T {
        val normalizedSourceId = normalizedProviderSyncKey(sourceId)
        // Kotlin's getOrPut on a ConcurrentMap keeps only the first value stored, so racing
        // callers share one semaphore for each key.
        val semaphore = categoryFetchSemaphores.getOrPut(normalizedSourceId) {
            Semaphore(MAX_CONCURRENT_CATEGORY_FETCHES)
        }
        semaphore.withPermit {
            Log.d(
                TAG,
                "provider_category_fetch_start source=$normalizedSourceId operation=${normalizedProviderSyncKey(operation)}"
            )
            // Logging the end in finally records it even when the block throws; the permit is
            // released either way.
            return try {
                block()
            } finally {
                Log.d(
                    TAG,
                    "provider_category_fetch_end source=$normalizedSourceId operation=${normalizedProviderSyncKey(operation)}"
                )
            }
        }
    }

    suspend fun <T> withProviderSync(
        sourceId: String,
        operation: String,
        block: suspend () -> T,
    ): T {
        val normalizedSourceId = normalizedProviderSyncKey(sourceId)
        // Mutex is not reentrant, so calling withProviderSync for the same source inside its own
        // block suspends forever.
        val lock = providerSyncLocks.getOrPut(normalizedSourceId) { Mutex() }
        lock.withLock {
            Log.d(
                TAG,
                "provider_sync_start source=$normalizedSourceId operation=${normalizedProviderSyncKey(operation)}"
            )
            return try {
                block()
            } finally {
                Log.d(
                    TAG,
                    "provider_sync_end source=$normalizedSourceId operation=${normalizedProviderSyncKey(operation)}"
                )
            }
        }
    }

    private fun normalizedProviderSyncKey(sourceId: String): String {
        // For example, " abc " becomes "abc", and "" or "   " becomes "unknown", so all blank ids
        // share one lock.
        return sourceId.trim().ifBlank { "unknown" }
    }

    private companion object {
        const val TAG = "ProviderSyncCoordinator"
        const val MAX_CONCURRENT_CATEGORY_FETCHES = 6
    }
}

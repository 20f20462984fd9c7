/*
 * Refreshes EPG for each source in turn under a mutex, so overlapping run calls queue instead of
 * interleaving.
 */
package com.nordavex.nerdypopcorn.multiplaylist.data

import com.nordavex.nerdypopcorn.xtream.XtreamSource
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import java.util.concurrent.atomic.AtomicBoolean

class SequentialEpgRefresh {
    private val refreshMutex = Mutex()
    private val cancelRequested = AtomicBoolean(false)

    fun requestCancel() {
        cancelRequested.set(true)
    }

    suspend fun run(
        sources: List<XtreamSource>,
        refreshSource: suspend (XtreamSource, index: Int, total: Int) -> Unit,
    ) = refreshMutex.withLock {
        // Resetting here drops any cancel requested before this run took the lock. A cancel only
        // skips sources not yet started and does not interrupt the current one.
        cancelRequested.set(false)
        sources.forEachIndexed { index, source ->
            if (cancelRequested.get()) return@withLock
            refreshSource(source, index, sources.size)
        }
    }
}

/*
 * Passes the list of completed sources to the updater's after-refresh callback. Cancellation is
 * rethrown so the coroutine still stops; any other exception is logged by class name only and does
 * not propagate.
 */
package com.nordavex.nerdypopcorn.data

import android.util.Log
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope

internal class PlaylistCatalogUpdaterStartClosure1x2x1(
    private val updater: PlaylistCatalogUpdater,
    private val completedSources: List<String>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        try { updater.afterRefresh(completedSources) } catch (error: CancellationException) { throw error } catch (error: Exception) { Log.w("PlaylistCatalogUpdater", "catalog_post_update_failed type=${error::class.java.simpleName}") }
    }
}

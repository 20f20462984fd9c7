/*
 * Collects the multi-playlist setting and applies it to the repository, resyncing the active
 * playlist ids only when the value really changes.
 */
package com.nordavex.nerdypopcorn.xtream

import android.util.Log
import kotlinx.coroutines.flow.FlowCollector

internal class DefaultXtreamRepositoryClosure1x2(
    private val repository: DefaultXtreamRepository,
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        // Repeated values are ignored, so the resync and log don't run again.
        if (repository._multiPlaylistEnabled.value == value) {
            return
        }
        repository._multiPlaylistEnabled.value = value
        repository.synchronizeActivePlaylistIds(repository._source.value)
        Log.i(
            "XtreamRepository",
            "multi_playlist_runtime_changed enabled=$value active=${repository._activePlaylistIds.value.size}",
        )
    }
}

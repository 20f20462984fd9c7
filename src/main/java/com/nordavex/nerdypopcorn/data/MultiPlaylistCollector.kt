/*
 * Reacts to multi-playlist runtime snapshots: inactive ones are dropped, the first active one sets
 * the shared deferral flag and, in multi mode, loads only navigation, and each later active
 * snapshot loads either multi-playlist catalogs or the single source's cache.
 */
package com.nordavex.nerdypopcorn.data

import android.util.Log
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.FlowCollector

internal class MultiPlaylistCollector(
    private val initialSnapshotDeferred: Ref.BooleanRef,
    private val repository: DefaultLiveTvRepository
) : FlowCollector<MultiPlaylistRuntimeSnapshot> {
    override suspend fun emit(value: MultiPlaylistRuntimeSnapshot) {
        val (active, source, sources, selectedSourceIds, isMultiMode) = value
        if (!active) {
            return
        }
        // On the first active snapshot only the navigation is loaded; full catalogs wait.
        if (!initialSnapshotDeferred.element) {
            initialSnapshotDeferred.element = true
            Log.i("NerdyLiveTvRepository", "initial_catalog_load_deferred mode=multi sources=${selectedSourceIds.size}")
            if (isMultiMode) {
                // Navigation gets only sources that are selected and have live TV enabled, while
                // later catalog loads receive the full list plus the selected ids.
                repository.loadMultiPlaylistNavigation(
                    sources.filter { selectedSourceIds.contains(it.id) && it.contentSelection.liveTv }
                )
            }
            return
        }
        if (isMultiMode) {
            repository.loadMultiPlaylistCatalogs(sources, selectedSourceIds)
        } else {
            repository.loadSingleSourceCache(source)
        }
    }
}

/*
 * Collects import progress updates derived from the VOD load state and hands each one to a
 * collector bound to one stage, session and live-ready flag.
 */
package com.nordavex.nerdypopcorn.data

import kotlinx.coroutines.flow.StateFlow

internal class ProgressObserver(
    private val loadState: StateFlow<VodLoadState>,
    private val repository: DefaultPlaylistLoadRepository,
    private val stage: PlaylistLoadStage,
    private val progressSession: Long,
    private val liveReady: Boolean
) {

    /**
     * Observes import progress updates derived from the load state.
     */
    suspend fun observe() {
        loadState
            .playlistImportProgressUpdates()
            .collect(
                VodProgressCollector(repository, stage, progressSession, liveReady)
            )
    }
}

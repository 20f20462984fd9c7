/*
 * Passes each collected VOD import progress value to the repository, together with the stage,
 * session and live-ready flag fixed at construction.
 */
package com.nordavex.nerdypopcorn.data

import kotlinx.coroutines.flow.FlowCollector

internal class VodProgressCollector(
    private val repository: DefaultPlaylistLoadRepository,
    private val stage: PlaylistLoadStage,
    private val progressSession: Long,
    private val liveReady: Boolean
) : FlowCollector<VodImportProgress> {

    /**
     * Forwards each VOD import progress value to the repository.
     */
    override suspend fun emit(value: VodImportProgress) {
        repository.updateVodProgress(stage, value, progressSession, liveReady)
    }
}

/*
 * Implements the observer that loadManagedSourceWithProgress launches. It collects
 * playlistLoadRepository.progressState and rewrites the coordinator's update state as Applying for
 * a fixed playlist index, total and label. It runs until the launcher cancels it or the flow
 * completes.
 */
package com.nordavex.nerdypopcorn.data

import kotlinx.coroutines.CoroutineScope

// Mirrors the repository's load progress into the update UI state while one managed playlist is applied.
internal class ManagedPlaylistSyncCoordinatorLoadManagedSourceWithProgressProgressObserverClosure2x1(
    private val coordinator: ManagedPlaylistSyncCoordinator,
    private val playlistIndex: Int,
    private val playlistTotal: Int,
    private val sourceLabel: String?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        coordinator.playlistLoadRepository.progressState.collect { progress ->
            if (!progress.isLoading) return@collect

            coordinator._updateUiState.value = ManagedPlaylistUpdateUiState.Applying(
                detail = progress.stage.ifBlank { "Updating playlist" },
                playlistIndex = playlistIndex,
                playlistTotal = playlistTotal,
                playlistLabel = sourceLabel,
                progressPercent = progress.progressPercent?.coerceIn(0, 100),
                progressMessage = progress.message,
            )
        }
    }
}

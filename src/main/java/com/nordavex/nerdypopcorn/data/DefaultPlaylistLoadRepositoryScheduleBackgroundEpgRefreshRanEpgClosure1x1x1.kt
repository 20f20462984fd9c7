package com.nordavex.nerdypopcorn.data

internal class DefaultPlaylistLoadRepositoryScheduleBackgroundEpgRefreshRanEpgClosure1x1x1(
    private val coordinator: AppWorkCoordinator,
    private val repository: DefaultPlaylistLoadRepository,
    private val sourceId: String,
    private val forceRefresh: Boolean,
    private val reason: String,
    private val startedAt: Long
) : suspend () -> Boolean {

    /**
     * Runs the background EPG refresh only while playback is stable;
     * returns whether the refresh ran.
     */
    override suspend fun invoke(): Boolean =
        if (coordinator.isPlaybackStable) {
            // Playback stability is checked once, before the refresh starts; a later change does
            // not stop a refresh already running.
            repository.runBackgroundEpgRefresh(sourceId, forceRefresh, reason, startedAt)
            true
        } else {
            // Returning false tells the caller the refresh was skipped, not that it failed.
            false
        }
}

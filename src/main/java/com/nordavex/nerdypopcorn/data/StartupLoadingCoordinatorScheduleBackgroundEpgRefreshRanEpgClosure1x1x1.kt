/*
 * Holds the arguments for one startup EPG refresh, so a caller can run it later as a suspend
 * action gated on playback state.
 */
package com.nordavex.nerdypopcorn.data

internal class StartupLoadingCoordinatorScheduleBackgroundEpgRefreshRanEpgClosure1x1x1(
    private val coordinator: AppWorkCoordinator,
    private val loadingCoordinator: StartupLoadingCoordinator,
    private val sourceId: String,
    private val forceRefresh: Boolean,
    private val reason: String,
    private val startedAt: Long,
) : suspend () -> Boolean {
    // Runs the EPG refresh only while playback is stable; reports whether it ran.
    override suspend fun invoke(): Boolean {
        // Playback state is checked once, when the action is invoked. A false result means
        // runStartupEpgRefresh was not called.
        if (!coordinator.isPlaybackStable) {
            return false
        }
        // Every argument, including startedAt, is passed through exactly as it was given at
        // construction.
        loadingCoordinator.runStartupEpgRefresh(sourceId, forceRefresh, reason, startedAt)
        return true
    }
}

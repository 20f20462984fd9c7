/*
 * Decides whether catalog work pauses for playback. It always pauses while playback is starting or
 * recovering, and during active playback unless a manual playlist refresh is running.
 */
package com.nordavex.nerdypopcorn.data

fun shouldPauseCatalogForPlayback(state: AppWorkState): Boolean {
    return state.isPlaybackStartingOrRecovering ||
        (state.isPlaybackActive && !state.isManualPlaylistRefreshRunning)
}

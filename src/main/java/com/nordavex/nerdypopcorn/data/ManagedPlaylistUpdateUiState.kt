/*
 * Models the phases the coordinator publishes: Available for a polled version and profile,
 * Applying with optional per-playlist progress, Completed with summed counts, and Failed with
 * whether a rollback restored the previous setup.
 */
package com.nordavex.nerdypopcorn.data

// UI states of a managed playlist update.
sealed interface ManagedPlaylistUpdateUiState {
    data object Idle : ManagedPlaylistUpdateUiState

    data class Available(
        val version: Int,
        val playlistSummary: String? = null,
        val profileId: String? = null,
    ) : ManagedPlaylistUpdateUiState

    /**
     * Index and total default to 0 for whole-setup steps that are not tied to one playlist.
     */
    data class Applying(
        val detail: String,
        val playlistIndex: Int = 0,
        val playlistTotal: Int = 0,
        val playlistLabel: String? = null,
        val progressPercent: Int? = null,
        val progressMessage: String? = null,
    ) : ManagedPlaylistUpdateUiState

    data class Completed(
        val playlistTotal: Int,
        val counts: PlaylistLoadCounts,
        val catalogsRefreshed: Boolean,
    ) : ManagedPlaylistUpdateUiState

    data class Failed(
        val message: String,
        val previousSetupRestored: Boolean,
    ) : ManagedPlaylistUpdateUiState
}

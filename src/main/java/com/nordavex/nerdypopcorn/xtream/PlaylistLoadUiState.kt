/*
 * Describes the playlist-loading panel as one immutable value: a status plus the title, message
 * and counts shown with it. The companion factories build each state: loading, success chosen from
 * the counts' warnings, and failure chosen from the counts and the reason text. The derived flags
 * then tell the UI whether to show the panel, whether loading has ended, and whether the loaded
 * source can be opened.
 */
package com.nordavex.nerdypopcorn.xtream

import com.nordavex.nerdypopcorn.data.PlaylistLoadCounts

data class PlaylistLoadUiState(
    val status: PlaylistLoadStatus = PlaylistLoadStatus.Idle,
    val title: String = "",
    val message: String = "",
    val detail: String? = null,
    val counts: PlaylistLoadCounts = PlaylistLoadCounts(),
    val errorReason: String? = null
) {
    val isVisible: Boolean get() = status != PlaylistLoadStatus.Idle
    /**
     * True for the listed terminal statuses, whether they are successes, warnings, failures or
     * Cancelled; Idle and Loading give false.
     */
    val isFinished: Boolean
        get() = status == PlaylistLoadStatus.Success ||
            status == PlaylistLoadStatus.PartialSuccess ||
            status == PlaylistLoadStatus.RecoverableWarning ||
            status == PlaylistLoadStatus.RetryableFailure ||
            status == PlaylistLoadStatus.FatalFailure ||
            status == PlaylistLoadStatus.Cancelled ||
            status == PlaylistLoadStatus.Failure

    val isLoading: Boolean get() = status == PlaylistLoadStatus.Loading
    /**
     * Opening needs both usable content and a non-failure outcome, so a RetryableFailure that
     * carries usable content still returns false.
     */
    val canOpenLoadedSource: Boolean
        get() = counts.hasUsableContent && (
            status == PlaylistLoadStatus.Success ||
                status == PlaylistLoadStatus.PartialSuccess ||
                status == PlaylistLoadStatus.RecoverableWarning
            )

    companion object {
        fun loading(
            detail: String? = null,
            counts: PlaylistLoadCounts = PlaylistLoadCounts()
        ): PlaylistLoadUiState = PlaylistLoadUiState(
            status = PlaylistLoadStatus.Loading,
            title = "Loading playlist...",
            message = "Fetching live channels, movies, and TV shows.",
            detail = detail,
            counts = counts
        )

        fun success(counts: PlaylistLoadCounts): PlaylistLoadUiState {
            // Example: counts with warnings, 10 live channels, 0 movies and 5 TV shows give
            // PartialSuccess; with all three nonzero the result is RecoverableWarning instead.
            val status = when {
                !counts.hasWarnings -> PlaylistLoadStatus.Success
                counts.liveChannels != 0 && counts.movies != 0 && counts.tvShows != 0 -> PlaylistLoadStatus.RecoverableWarning
                else -> PlaylistLoadStatus.PartialSuccess
            }
            val title = when (status) {
                PlaylistLoadStatus.Success -> "Playlist loaded successfully."
                PlaylistLoadStatus.PartialSuccess -> "Playlist partially loaded."
                else -> "Playlist loaded with warnings."
            }
            return PlaylistLoadUiState(
                status = status,
                title = title,
                message = resultMessage(counts),
                counts = counts
            )
        }

        fun failure(
            reason: String,
            counts: PlaylistLoadCounts = PlaylistLoadCounts()
        ): PlaylistLoadUiState = PlaylistLoadUiState(
            status = if (counts.hasUsableContent || isRetryablePlaylistFailure(reason)) {
                PlaylistLoadStatus.RetryableFailure
            } else {
                PlaylistLoadStatus.FatalFailure
            },
            title = if (counts.hasUsableContent) {
                "Playlist partially loaded."
            } else if (isRetryablePlaylistFailure(reason)) {
                "Playlist update delayed."
            } else {
                "Playlist failed to load."
            },
            message = if (counts.hasUsableContent || isRetryablePlaylistFailure(reason)) {
                // Only fatal failures prefix the message with "Reason: "; errorReason keeps the
                // raw text in every case.
                reason
            } else {
                "Reason: $reason"
            },
            counts = counts,
            errorReason = reason
        )
    }
}

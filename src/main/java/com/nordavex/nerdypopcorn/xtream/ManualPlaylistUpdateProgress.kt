/*
 * Shows manual playlist load progress only when the update is for the selected source. Otherwise
 * it returns the state as it was.
 */
package com.nordavex.nerdypopcorn.xtream

import com.nordavex.nerdypopcorn.data.PlaylistLoadCounts
import com.nordavex.nerdypopcorn.data.PlaylistLoadStage

fun XtreamLoginUiState.withManualPlaylistProgress(
    sourceId: String,
    stage: PlaylistLoadStage,
    counts: PlaylistLoadCounts,
): XtreamLoginUiState =
    if (selectedSourceId == sourceId) copy(playlistLoad = PlaylistLoadUiState.loading(stage.label, counts)) else this

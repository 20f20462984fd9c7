/*
 * Possible states of a VOD action: idle, loading with a message, error with a title and message,
 * coming soon, or waiting for a metadata match choice for a movie.
 */
package com.nordavex.nerdypopcorn.ui.screens

internal sealed interface VodActionState {
    data object Idle : VodActionState
    data class Loading(val message: String) : VodActionState
    data class Error(val title: String, val message: String) : VodActionState

    data object ComingSoon : VodActionState
    data class MatchSelection(
        val selection: VodMetadataMatchSelectionState,
        val movie: com.nordavex.nerdypopcorn.domain.MovieSummary,
    ) : VodActionState
}

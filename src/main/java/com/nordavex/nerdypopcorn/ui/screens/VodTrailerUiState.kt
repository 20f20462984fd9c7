/*
 * Represents the result of a VOD trailer lookup: still checking, available, unavailable or failed
 * with a message.
 */
package com.nordavex.nerdypopcorn.ui.screens

internal sealed interface VodTrailerUiState {
    data object Checking : VodTrailerUiState

    /**
     * confidence is null unless a value is given.
     */
    data class Available(
        val youtubeUrl: String,
        val source: String,
        val confidence: Double? = null,
    ) : VodTrailerUiState

    data object Unavailable : VodTrailerUiState

    data class Error(val message: String) : VodTrailerUiState
}

/*
 * Represents either no focused item or a Ready item with metadata, focus key and detail status.
 */
package com.nordavex.nerdypopcorn.ui.screens

sealed interface FocusedVodMetadataState {
    data object Empty : FocusedVodMetadataState
    data class Ready(
        val focusKey: String,
        val metadata: FocusedVodMetadata,
        val detailStatus: FocusedMetadataDetailStatus,
    ) : FocusedVodMetadataState
}

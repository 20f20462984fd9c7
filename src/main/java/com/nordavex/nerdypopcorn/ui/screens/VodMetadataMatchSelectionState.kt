/*
 * Immutable pairing of one item key with the metadata match candidates offered for it.
 */
package com.nordavex.nerdypopcorn.ui.screens

import com.nordavex.nerdypopcorn.data.VodMetadataMatchCandidate

internal data class VodMetadataMatchSelectionState(
    val itemKey: String,
    val candidates: List<VodMetadataMatchCandidate>
)

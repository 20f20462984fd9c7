/*
 * Binds one metadata match candidate to a no-argument action that passes that candidate to
 * onSelected when it runs.
 */
package com.nordavex.nerdypopcorn.ui.screens

import com.nordavex.nerdypopcorn.data.VodMetadataMatchCandidate

internal class VodLibraryScreenVodMetadataMatchSelectionOverlayClosure2x2x1x1x1x2x1x1(
    private val onSelected: (VodMetadataMatchCandidate) -> Unit,
    private val candidate: VodMetadataMatchCandidate,
) : () -> Unit {
    override fun invoke() {
        onSelected(candidate)
    }
}

/*
 * Turns a two-argument EPG search callback into a one-argument search function by fixing the
 * channel from actionState. The callback's result type passes through unchanged.
 */
package com.nordavex.nerdypopcorn.ui.screens

import com.nordavex.nerdypopcorn.domain.Channel

internal class GuideScreenGuideContentGuideManagementOverlayLayerClosure28x2x1x4x8x1<T>(
    private val onSearchEpgCandidates: suspend (Channel, String) -> T,
    private val actionState: GuideChannelActionState,
) : suspend (String) -> T {
    override suspend fun invoke(searchTerm: String): T =
        onSearchEpgCandidates(actionState.channel, searchTerm)
}

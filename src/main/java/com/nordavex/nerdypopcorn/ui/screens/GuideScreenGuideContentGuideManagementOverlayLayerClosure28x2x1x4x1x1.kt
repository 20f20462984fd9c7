/*
 * Produces the channel management data for the channel held in actionState. It takes the
 * candidates from the UI state and works out the reorderable subset. From these it derives the
 * hidden channel ids and whether reordering is allowed, and packs all four results together.
 */
package com.nordavex.nerdypopcorn.ui.screens

import com.nordavex.nerdypopcorn.domain.Channel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class GuideScreenGuideContentGuideManagementOverlayLayerClosure28x2x1x4x1x1(
    private val state: GuideUiState,
    private val visibleChannels: List<Channel>,
    private val actionState: GuideChannelActionState,
) : suspend () -> GuideChannelManagementData {
    // The channel management data is built off the main thread.
    override suspend fun invoke(): GuideChannelManagementData = withContext(Dispatchers.Default) {
        val candidates = guideChannelManagementCandidates(state)
        // Reorder candidates depend on the visible channels and the action's channel as well as
        // the state.
        val draggableCandidates = guideChannelReorderCandidates(
            state,
            visibleChannels,
            actionState.channel,
        )
        // Arguments go in the order candidates, hidden ids, can-reorder flag, draggable
        // candidates. The draggable list is computed once and used for both the flag and the last
        // field.
        GuideChannelManagementData(
            candidates,
            guideHiddenManagementChannelIds(
                candidates,
                state.liveTvOrganization,
                state.source?.id,
            ),
            guideChannelManagementCanReorder(
                state.selectedCategoryId,
                state.source?.id,
                draggableCandidates,
            ),
            draggableCandidates,
        )
    }
}

/*
 * Puts a captured category list into the guide UI state and rebuilds the live TV channel
 * presentations and cached channel projection, but only while guide data is active.
 */
package com.nordavex.nerdypopcorn.ui.screens

import com.nordavex.nerdypopcorn.domain.LiveCategory
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.update

internal class GuideViewModelSetGuideDataActiveClosure2x3(
    private val viewModel: GuideViewModel,
    private val currentCategories: List<LiveCategory>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // The active check is made on the state passed to this lambda, not on an earlier read.
        viewModel._uiState.update { state ->
            if (state.guideDataActive) {
                viewModel.withCachedChannelProjection(
                    state.copy(categories = currentCategories).withRebuiltLiveTvChannelPresentations(),
                )
            } else {
                // When guide data is inactive, the state is returned as it is.
                state
            }
        }
    }
}

/*
 * Stores each emitted watch-count map in guide UI state on the default dispatcher, recomputing the
 * cached channel projection.
 */
package com.nordavex.nerdypopcorn.ui.screens

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.withContext

internal class WatchCountsCollector(
    private val viewModel: GuideViewModel,
) : FlowCollector<Map<String, Int>> {
    override suspend fun emit(value: Map<String, Int>) {
        withContext(Dispatchers.Default) {
            viewModel._uiState.update { state ->
                viewModel.withCachedChannelProjection(
                    state.copy(channelWatchCounts = value),
                ).withStableFocusedChannel()
            }
        }
        // Runs after the update completes, so warmup and the program query see the new counts.
        viewModel.applyPendingGuideWarmup()
        viewModel.updateProgramQuery()
    }
}

/*
 * Rebuilds the guide UI state on the default dispatcher whenever favorite channels emit, then
 * applies pending warmup and refreshes the program query against that new state.
 */
package com.nordavex.nerdypopcorn.ui.screens

import com.nordavex.nerdypopcorn.domain.Channel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.withContext

internal class FavoriteChannelsCollector(
    private val viewModel: GuideViewModel,
) : FlowCollector<List<Channel>> {
    override suspend fun emit(value: List<Channel>) {
        withContext(Dispatchers.Default) {
            // Reads the repository's current favorites rather than the emitted list, then
            // recomputes the cached channel projection.
            viewModel._uiState.update { state ->
                viewModel.withCachedChannelProjection(
                    state.copy(
                        favoriteChannels = viewModel.channelLibraryRepository.favoriteChannels.value,
                    ),
                ).withStableFocusedChannel()
            }
        }
        viewModel.applyPendingGuideWarmup()
        viewModel.updateProgramQuery()
    }
}

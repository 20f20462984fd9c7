/*
 * Stores each emitted channel list as the favorite channels in UI state, replacing the earlier
 * list while keeping other fields.
 */
package com.nordavex.nerdypopcorn.ui.screens

import com.nordavex.nerdypopcorn.domain.Channel
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

internal class LiveTvViewModelClosure5x1(
    private val viewModel: LiveTvViewModel,
) : FlowCollector<List<Channel>> {
    override suspend fun emit(value: List<Channel>) {
        viewModel._uiState.update { current -> current.copy(favoriteChannels = value) }
    }
}

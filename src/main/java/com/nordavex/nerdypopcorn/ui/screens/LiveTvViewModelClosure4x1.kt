/*
 * Collects emitted channel lists into the UI state's list of all live channels, using the state
 * flow's atomic update on whatever value is current.
 */
package com.nordavex.nerdypopcorn.ui.screens

import com.nordavex.nerdypopcorn.domain.Channel
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

internal class LiveTvViewModelClosure4x1(
    private val viewModel: LiveTvViewModel,
) : FlowCollector<List<Channel>> {
    override suspend fun emit(value: List<Channel>) {
        // Replaces the list of every loaded channel wholesale.
        viewModel._uiState.update { current -> current.copy(allLiveChannels = value) }
    }
}

/*
 * Mirrors each emitted list of recent channels into the UI state, so the screen state follows the
 * source flow's latest value.
 */
package com.nordavex.nerdypopcorn.ui.screens

import com.nordavex.nerdypopcorn.domain.RecentChannel
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

internal class LiveTvViewModelClosure6x1(
    private val viewModel: LiveTvViewModel,
) : FlowCollector<List<RecentChannel>> {
    override suspend fun emit(value: List<RecentChannel>) {
        viewModel._uiState.update { current -> current.copy(recentChannels = value) }
    }
}

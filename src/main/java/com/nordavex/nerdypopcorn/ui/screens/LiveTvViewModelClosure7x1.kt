/*
 * Maps each emitted load state onto the UI state, copying only the refreshing flag and error
 * message as they are, so the UI mirrors the latest load result.
 */
package com.nordavex.nerdypopcorn.ui.screens

import com.nordavex.nerdypopcorn.data.LiveTvLoadState
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

internal class LiveTvViewModelClosure7x1(
    private val viewModel: LiveTvViewModel,
) : FlowCollector<LiveTvLoadState> {
    override suspend fun emit(value: LiveTvLoadState) {
        viewModel._uiState.update { current ->
            current.copy(
                isRefreshing = value.isRefreshing,
                errorMessage = value.errorMessage,
            )
        }
    }
}

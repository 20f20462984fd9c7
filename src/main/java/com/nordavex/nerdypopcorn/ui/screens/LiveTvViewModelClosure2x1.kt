/*
 * Writes each emitted list of live categories into the view model's UI state, replacing the
 * previous category list and leaving other state fields untouched.
 */
package com.nordavex.nerdypopcorn.ui.screens

import com.nordavex.nerdypopcorn.domain.LiveCategory
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

internal class LiveTvViewModelClosure2x1(
    private val viewModel: LiveTvViewModel,
) : FlowCollector<List<LiveCategory>> {
    override suspend fun emit(value: List<LiveCategory>) {
        viewModel._uiState.update { current -> current.copy(categories = value) }
    }
}

/*
 * Handles each active/source pair: inactive pairs are ignored; otherwise the source is stored in
 * UI state and, when present, made the active library source and its cached channels loaded.
 */
package com.nordavex.nerdypopcorn.ui.screens

import com.nordavex.nerdypopcorn.xtream.XtreamSource
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

internal class LiveTvViewModelClosure1x2(
    private val viewModel: LiveTvViewModel,
) : FlowCollector<Pair<Boolean, XtreamSource?>> {
    override suspend fun emit(value: Pair<Boolean, XtreamSource?>) {
        val active = value.first
        val source = value.second
        if (!active) return
        viewModel._uiState.update { current -> current.copy(source = source) }
        // With no source there is nothing to load or refresh.
        if (source == null) return
        viewModel.channelLibraryRepository.setActiveSource(source.id)
        viewModel.liveTvRepository.loadCached(viewModel._uiState.value.loadedProviderCategoryId)
        // A refresh starts only when the cache gave no categories and no refresh is already
        // running.
        if (viewModel._uiState.value.categories.isEmpty() && !viewModel._uiState.value.isRefreshing) {
            viewModel.refresh()
        }
    }
}

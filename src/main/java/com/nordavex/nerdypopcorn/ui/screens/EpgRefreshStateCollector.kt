/*
 * Turns each EPG refresh update into guide UI state by atomically rewriting the view model's
 * shared _uiState and copying the refresh fields across.
 */
package com.nordavex.nerdypopcorn.ui.screens

import com.nordavex.nerdypopcorn.domain.EpgRefreshState
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

internal class EpgRefreshStateCollector<T>(
    private val viewModel: GuideViewModel
) : FlowCollector<EpgRefreshState> {
    override suspend fun emit(value: EpgRefreshState) {
        viewModel._uiState.update { current ->
            val hasUsablePrograms = current.hasUsableProgramsForVisibleWindow()
            val finishedLoadingForCurrentWindow =
                viewModel.lastCompletedProgramQuery == viewModel.programQuery.value
            // Order matters here. Usable programs for the visible window win even during a
            // refresh. Downloading and ConfirmedEmpty need guide data to be active. ConfirmedEmpty
            // also needs the last completed program query to match the current one. Otherwise the
            // state is ReadingCache.
            val epgState = when {
                hasUsablePrograms -> GuideEpgState.Ready
                value.isRefreshing && current.guideDataActive -> GuideEpgState.Downloading
                finishedLoadingForCurrentWindow && current.guideDataActive -> GuideEpgState.ConfirmedEmpty
                else -> GuideEpgState.ReadingCache
            }
            current.copy(
                isRefreshing = value.isRefreshing,
                lastUpdatedEpochMillis = value.lastUpdatedEpochMillis,
                programCount = value.programCount,
                usingCachedEpgData = value.usingCachedData,
                epgState = epgState
            )
        }
    }
}

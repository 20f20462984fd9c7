/*
 * Debounced step that recomputes the guide's program query. When the query changed, it resets
 * completion tracking and sets an interim EPG state.
 */
package com.nordavex.nerdypopcorn.ui.screens

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.update

internal class GuideViewModelUpdateProgramQueryClosure(
    private val delayMillis: Long,
    private val viewModel: GuideViewModel,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        if (delayMillis > 0) {
            delay(delayMillis)
        }
        val nextQuery = viewModel.currentProgramQuery()
        // An unchanged query returns early, so the last completed query and the current EPG state
        // are left untouched.
        if (nextQuery == viewModel.programQuery.value) {
            return
        }

        viewModel.lastCompletedProgramQuery = null
        viewModel.programQuery.value = nextQuery
        viewModel._uiState.update { state ->
            state.copy(
                epgState = if (state.hasUsableProgramsForVisibleWindow()) {
                    GuideEpgState.Ready
                } else if (state.isRefreshing) {
                    GuideEpgState.Downloading
                } else {
                    GuideEpgState.ReadingCache
                },
            )
        }
    }
}

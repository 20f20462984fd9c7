/*
 * Starts a coroutine in scope whose body is built from listState and index, and returns without
 * waiting for it to finish.
 */
package com.nordavex.nerdypopcorn.ui.screens

import androidx.compose.foundation.lazy.LazyListState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class ScrollCandidateIntoViewAction(
    private val scope: CoroutineScope,
    private val listState: LazyListState,
    private val index: Int,
) : () -> Unit {
    override fun invoke() {
        scope.launch(block = GuideScreenGuideEpgAssignmentDrawerClosure3x11x1x2x1x1x1(listState, index))
    }
}

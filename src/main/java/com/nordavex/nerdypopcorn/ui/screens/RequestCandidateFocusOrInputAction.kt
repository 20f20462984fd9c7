/*
 * Moves focus to the candidate after index, or to the input field from the last candidate, and
 * uses requestCandidateFocus with the scope and list state for moves within the list.
 */
package com.nordavex.nerdypopcorn.ui.screens

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import com.nordavex.nerdypopcorn.domain.EpgChannelCandidate
import com.nordavex.nerdypopcorn.ui.focus.requestFocusSafely
import kotlinx.coroutines.CoroutineScope

internal class RequestCandidateFocusOrInputAction(
    private val index: Int,
    private val inputFocusRequester: FocusRequester,
    private val candidates: MutableState<List<EpgChannelCandidate>>,
    private val candidateFocusRequesters: List<FocusRequester>,
    private val scope: CoroutineScope,
    private val listState: LazyListState,
) : () -> Unit {
    override fun invoke() {
        // Moving down from the last candidate hands focus to the input field.
        if (index == candidates.value.lastIndex) {
            inputFocusRequester.requestFocusSafely()
        } else {
            // For example, with four candidates index 1 moves to 2, while index 3 equals lastIndex
            // and goes to the input field.
            requestCandidateFocus(candidateFocusRequesters, scope, listState, index + 1)
        }
    }
}

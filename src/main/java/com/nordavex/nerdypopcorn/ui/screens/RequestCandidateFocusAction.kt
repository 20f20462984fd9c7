/*
 * Moves focus to the candidate before index, or to the automatic option at index 0, and uses
 * requestCandidateFocus with the scope and list state for moves within the list.
 */
package com.nordavex.nerdypopcorn.ui.screens

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.ui.focus.FocusRequester
import com.nordavex.nerdypopcorn.ui.focus.requestFocusSafely
import kotlinx.coroutines.CoroutineScope

internal class RequestCandidateFocusAction(
    private val index: Int,
    private val automaticFocusRequester: FocusRequester,
    private val candidateFocusRequesters: List<FocusRequester>,
    private val scope: CoroutineScope,
    private val listState: LazyListState,
) : () -> Unit {
    override fun invoke() {
        // Moving up from the first candidate returns focus to the automatic option.
        if (index == 0) {
            automaticFocusRequester.requestFocusSafely()
        } else {
            // For example, index 3 asks requestCandidateFocus for candidate 2.
            requestCandidateFocus(candidateFocusRequesters, scope, listState, index - 1)
        }
    }
}

/*
 * Works like FilterOptionFocusAction except that it passes true instead of false as the second
 * argument to vodSortMenuOptionFocusTarget. The target built from index and options.size goes to
 * requestFilterMenuFocus with the same shared coroutine scope, focus requesters, focus job state
 * and list state.
 */
package com.nordavex.nerdypopcorn.ui.screens

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

internal class FilterOptionFocusEdgeAction(
    private val index: Int,
    private val options: List<VodGridFilterOption>,
    private val coroutineScope: CoroutineScope,
    private val closeFocusRequester: FocusRequester,
    private val optionFocusRequesters: List<FocusRequester>,
    private val focusJobState: MutableState<Job?>,
    private val listState: LazyListState
) : () -> Unit {

    override fun invoke() {
        requestFilterMenuFocus(
            coroutineScope,
            closeFocusRequester,
            optionFocusRequesters,
            focusJobState,
            listState,
            vodSortMenuOptionFocusTarget(index, true, options.size)
        )
    }
}

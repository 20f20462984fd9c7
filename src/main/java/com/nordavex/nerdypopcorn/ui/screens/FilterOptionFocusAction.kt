/*
 * Focus callback for one filter-menu option. When invoked it builds a focus target from the
 * option's index, false and the option count through vodSortMenuOptionFocusTarget, then passes
 * that target to requestFilterMenuFocus together with the shared coroutine scope, focus
 * requesters, focus job state and list state.
 */
package com.nordavex.nerdypopcorn.ui.screens

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

internal class FilterOptionFocusAction(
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
            vodSortMenuOptionFocusTarget(index, false, options.size)
        )
    }
}

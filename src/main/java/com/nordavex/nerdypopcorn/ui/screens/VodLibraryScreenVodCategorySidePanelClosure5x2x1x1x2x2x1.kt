/*
 * Zero-argument callback that asks requestWrappedCategoryFocus to move focus upward. It passes
 * this row's own index together with the panel's selectedIndex, options, focus job, list state and
 * requesters, all captured when the callback is built.
 */
package com.nordavex.nerdypopcorn.ui.screens

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import com.nordavex.nerdypopcorn.domain.VodCategory
import com.nordavex.nerdypopcorn.ui.focus.VerticalFocusDirection
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

internal class VodLibraryScreenVodCategorySidePanelClosure5x2x1x1x2x2x1(
    private val index: Int,
    private val options: List<VodCategory>,
    private val selectedIndex: Int,
    private val coroutineScope: CoroutineScope,
    private val focusJob: MutableState<Job?>,
    private val listState: LazyListState,
    private val focusRequesters: List<FocusRequester>,
) : () -> Unit {
    /**
     * Direction is fixed to Up; the Down counterpart differs only in this argument.
     */
    override fun invoke() {
        requestWrappedCategoryFocus(
            options = options,
            selectedIndex = selectedIndex,
            coroutineScope = coroutineScope,
            focusJob = focusJob,
            listState = listState,
            focusRequesters = focusRequesters,
            index = index,
            direction = VerticalFocusDirection.Up,
        )
    }
}

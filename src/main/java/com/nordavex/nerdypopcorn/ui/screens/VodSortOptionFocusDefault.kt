/*
 * Callback for one sort-menu row, bound to a fixed option index. When invoked, it asks
 * vodSortMenuOptionFocusTarget for the neighbouring target with forward = false and the current
 * option count. It then passes that target to requestSortMenuFocus together with the requesters,
 * list state and shared focusJob. The rows wire it as onMoveUp.
 */
package com.nordavex.nerdypopcorn.ui.screens

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.ui.focus.FocusRequester
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

internal class VodSortOptionFocusDefault(
    private val index: Int,
    private val options: List<VodSortOption>,
    private val coroutineScope: CoroutineScope,
    private val closeFocusRequester: FocusRequester,
    private val optionFocusRequesters: List<FocusRequester>,
    private val focusJob: androidx.compose.runtime.MutableState<Job?>,
    private val listState: LazyListState,
) : () -> Unit {
    override fun invoke() {
                                // Only options.size is read from options, so the target depends on
                                // the index and the count, not on which options are listed.
                                requestSortMenuFocus(
                                    coroutineScope = coroutineScope,
                                    closeFocusRequester = closeFocusRequester,
                                    optionFocusRequesters = optionFocusRequesters,
                                    focusJob = focusJob,
                                    listState = listState,
                                    target = vodSortMenuOptionFocusTarget(
                                        currentIndex = index,
                                        forward = false,
                                        optionCount = options.size,
                                    ),
                                )
    }
}

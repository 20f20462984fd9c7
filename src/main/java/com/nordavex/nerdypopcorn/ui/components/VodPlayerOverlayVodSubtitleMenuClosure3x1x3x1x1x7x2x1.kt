package com.nordavex.nerdypopcorn.ui.components

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import com.nordavex.nerdypopcorn.ui.focus.VerticalFocusDirection
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

/**
 * Upward focus move from the subtitle menu entry at menuIndex. It wraps through
 * requestWrappedMenuFocus using the shared job holder.
 */
internal class VodPlayerOverlayVodSubtitleMenuClosure3x1x3x1x1x7x2x1(
    private val menuIndex: Int,
    private val focusableItems: List<Boolean>,
    private val focusRequesters: List<FocusRequester>,
    private val coroutineScope: CoroutineScope,
    private val focusJobDelegate: MutableState<Job?>,
    private val listState: LazyListState
) : () -> Unit {
    override fun invoke() {
        requestWrappedMenuFocus(focusableItems, focusRequesters, coroutineScope, focusJobDelegate, listState, menuIndex, VerticalFocusDirection.Up)
    }
}

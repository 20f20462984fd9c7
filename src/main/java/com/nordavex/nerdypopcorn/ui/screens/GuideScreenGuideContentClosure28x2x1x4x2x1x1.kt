/*
 * Forwards a cursor delta, together with the list state, UI state and shared reorder state, to
 * moveGuideReorderCursor. It keeps nothing of its own between calls.
 */
package com.nordavex.nerdypopcorn.ui.screens

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState

internal class GuideScreenGuideContentClosure28x2x1x4x2x1x1(
    private val guideListState: LazyListState,
    private val state: GuideUiState,
    private val channelReorderState: MutableState<GuideChannelReorderState?>,
) : (Int) -> Unit {
    override fun invoke(delta: Int) {
        moveGuideReorderCursor(guideListState, state, channelReorderState, delta)
    }
}
